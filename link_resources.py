#!/usr/bin/env python3
"""Build step run by Maven at generate-sources: puts the classes of the AARs in target/aars into
target/classes, links the app's resources with theirs by Debian's aapt (v1), which writes R for the
app and for each library package, and tells Robolectric where the linked resources are."""
import glob, io, os, re, subprocess, zipfile

TARGET = os.path.abspath("target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
res_dirs, packages, ids = [os.path.abspath("src/main/res")], [], set()

for aar in sorted(glob.glob(TARGET + "/aars/*.aar")):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for jar in [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
            zipfile.ZipFile(io.BytesIO(z.read(jar))).extractall(TARGET + "/classes")
        res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        # The old support libraries are there for Glide 3's classes alone: their resources stay out.
        if not res or name.startswith(("com.android.support", "android.arch")):
            continue
        out = TARGET + "/aar-res/" + name
        for n in res:
            data = z.read(n)
            if n.endswith(".xml"):
                text = data.decode("utf-8")
                # aapt v1 knows neither <id name=".."/> nor a format on an android: attribute.
                text = re.sub(r"<id name=", '<item type="id" name=', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', text)
                ids.update(re.findall(r"@\+id/(\w+)", text))
                data = text.encode("utf-8")
            os.makedirs(os.path.dirname(out + "/" + n[4:]), exist_ok=True)
            with open(out + "/" + n[4:], "wb") as f:
                f.write(data)
        res_dirs.append(out)
        packages.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1))

# Libraries' layouts name @id/ before it is declared: declare every id once.
os.makedirs(TARGET + "/aar-res/ids/values", exist_ok=True)
with open(TARGET + "/aar-res/ids/values/ids.xml", "w") as f:
    f.write("<resources>\n%s</resources>\n" % "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
res_dirs.append(TARGET + "/aar-res/ids")

os.makedirs(TARGET + "/generated-sources/r", exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", TARGET + "/generated-sources/r", "-F", TARGET + "/resources.ap_"]
for d in res_dirs:
    command += ["-S", d]
if packages:
    command += ["--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(command, check=True)

os.makedirs(TARGET + "/test-classes/com/android/tools", exist_ok=True)
with open(TARGET + "/test-classes/com/android/tools/test_config.properties", "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jalsalio.employeeattendance\n"
            % (os.path.abspath("src/main/AndroidManifest.xml"), TARGET + "/resources.ap_"))
