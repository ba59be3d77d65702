#!/usr/bin/env python3
"""Does the Android part of the Maven build, run by exec-maven-plugin in generate-sources.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar: each classes.jar goes
   into target/classes (support libraries) or target/test-classes (test libraries), and
   recyclerview's res is compiled with the app's, R for its package included.
2. Compiles src/main/res with Debian's aapt into R.java and target/resources.apk.
3. Builds the stand-in platform package stubs/platform (com.lge) as a shared library,
   target/com.lge.apk, and gives it package id 0x02, where the app reaches it by number.
4. Writes com/android/tools/test_config.properties, where Robolectric finds the manifest and
   the resources.

Usage: build_res.py PROJECT_DIR TARGET_DIR
"""
import io
import os
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.lge.equalizer"
# AARs whose res the app's resources compile with, and the package of their R
RES_PACKAGES = {"recyclerview-v7": "android.support.v7.recyclerview"}
PLATFORM_PACKAGE_ID = 0x02


def unpack_aars(aar_dir, classes_dir, res_dirs, packages):
    if not os.path.isdir(aar_dir):
        return
    for name in sorted(os.listdir(aar_dir)):
        stem = name[:-len(".aar")]
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            with zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))) as jar:
                jar.extractall(classes_dir, [n for n in jar.namelist() if n.endswith(".class")])
            if stem in RES_PACKAGES:
                out = os.path.join(aar_dir, "..", stem)
                aar.extractall(out, [n for n in aar.namelist() if n.startswith("res/")])
                res_dirs.append(os.path.join(out, "res"))
                packages.append(RES_PACKAGES[stem])


def set_package_id(apk, package_id):
    """aapt builds a shared library at package id 0x00; the phone loads this one at package_id."""
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(apk, "w") as z:
        for info, data in entries:
            if info.filename == "resources.arsc":
                data = bytearray(data)
                # the table's 12-byte header, then its string pool, then the package chunk,
                # whose id follows the package chunk's own 8-byte header
                pool_size = int.from_bytes(data[16:20], "little")
                data[12 + pool_size + 8] = package_id
            z.writestr(info, bytes(data))


def main(project, target):
    res_dirs = [os.path.join(project, "src/main/res")]
    packages = []
    unpack_aars(os.path.join(target, "aar/main"), os.path.join(target, "classes"), res_dirs, packages)
    unpack_aars(os.path.join(target, "aar/test"), os.path.join(target, "test-classes"), [], [])

    generated = os.path.join(target, "generated-sources/r")
    os.makedirs(generated, exist_ok=True)
    manifest = os.path.join(project, "src/main/AndroidManifest.xml")
    resources_apk = os.path.join(target, "resources.apk")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-I", FRAMEWORK_RES, "-J", generated, "-F", resources_apk]
    for res in res_dirs:
        command += ["-S", res]
    if packages:
        command += ["--extra-packages", ":".join(packages)]
    subprocess.run(command, check=True)

    platform = os.path.join(project, "stubs/platform")
    platform_apk = os.path.join(target, "com.lge.apk")
    subprocess.run(["aapt", "package", "-f", "--shared-lib",
                    "-M", os.path.join(platform, "AndroidManifest.xml"),
                    "-S", os.path.join(platform, "res"),
                    "-I", FRAMEWORK_RES, "-F", platform_apk], check=True)
    set_package_id(platform_apk, PLATFORM_PACKAGE_ID)

    config = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % resources_apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]))
