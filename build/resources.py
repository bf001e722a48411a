#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), as Gradle's Android plugin would:
  1. unpacks each AAR (target/aars.txt) and puts its classes into target/classes;
  2. pins every id of the given R.java files in a generated values/public.xml (those that are defined);
  3. compiles src/main/res, stubs/res and the AARs' res with Debian's aapt v1 into target/resources.ap_
     and generates R for every com.melvelor package and every library package;
  4. aapt v1 wants attr as type 0x01, but the given ids put anim there and attr at 0x04: it compiles with
     the two swapped and swaps them back in resources.arsc, the compiled XML and R.java;
  5. lays the source tree target/src (src/main/java less the excluded files, stubs/, generated R) and
     writes Robolectric's test_config.properties.
Arguments: the android-all jar, the exclusion list (globs below src/main/java, or below the project for
stubs/, whitespace separated)."""
import fnmatch, glob, os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.melvelor.app"
R_FILES = ["app", "common", "map", "me", "module", "module/doctor"]
SWAP = {1: 4, 4: 1}


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    out = "\n".join(l for l in (p.stdout + p.stderr).splitlines() if "ResourceType" not in l)
    if p.returncode:
        sys.exit("failed: %s\n%s" % (" ".join(cmd[:3]), out))
    return out


def unpack_aars():
    res_dirs, packages = [], set()
    paths = [p for p in open(os.path.join(T, "aars.txt")).read().strip().split(os.pathsep) if p]
    for aar in sorted(paths):
        out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(T, "classes"), [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            patch_res(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.add(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    return res_dirs, packages


def patch_res(res):
    """AAR res written for aapt2, made readable for aapt v1 (in the unpacked copy only)."""
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        s = open(f, encoding="utf-8").read()
        t = s
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', t)
            t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        else:
            t = t.replace('"@id/', '"@+id/')
        if t != s:
            open(f, "w", encoding="utf-8").write(t)


def given_ids():
    ids = {}
    for name in R_FILES:
        kind = None
        for line in open(os.path.join(ROOT, "src/main/java/com/melvelor", name, "R.java"), encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined(res_dirs):
    """(type, name) of every resource the res dirs define."""
    found = {}
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in glob.glob(os.path.join(res, d, "*")):
                if kind != "values":
                    name = os.path.basename(f).split(".")[0]
                    found[(kind, name)] = name
                    continue
                s = open(f, encoding="utf-8").read()
                for tag, name in re.findall(r"<([\w-]+)\s[^>]*?name=\"([^\"]+)\"", s):
                    tag = {"string-array": "array", "integer-array": "array", "item": None}.get(tag, tag)
                    if tag is None:
                        continue
                    found[(tag, name.replace(".", "_"))] = name
                for m in re.finditer(r"<item\s([^>]*)>", s):
                    a = dict(re.findall(r'(\w+)="([^"]*)"', m.group(1)))
                    if "type" in a and "name" in a:
                        found[(a["type"], a["name"])] = a["name"]
    return found


def framework_extension(android_all):
    """android:lStar and kin (API 31+) are not in Debian's framework-res (API 29): a small package
    named android with their public ids, passed to aapt as a second -I."""
    out = os.path.join(T, "android-ext")
    apk = os.path.join(out, "ext.apk")
    if os.path.exists(apk):
        return apk
    javap = run(["javap", "-constants", "-cp", android_all, "android.R$attr"])
    ids = dict(re.findall(r"int (\w+) = (\d+);", javap))
    values = os.path.join(out, "res", "values")
    os.makedirs(values, exist_ok=True)
    names = ["lStar"]
    with open(os.path.join(values, "public.xml"), "w") as f:
        f.write("<resources>\n")
        for n in names:
            f.write('<attr name="%s" format="float"/>\n<public type="attr" name="%s" id="0x%08x"/>\n' % (n, n, int(ids[n])))
        f.write("</resources>\n")
    with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"), "-S", os.path.join(out, "res"),
         "-I", FRAMEWORK, "-F", apk])
    return apk


def swap(v):
    if v >> 24 == 0x7F and (v >> 16) & 0xFF in SWAP:
        return (v & 0xFF00FFFF) | (SWAP[(v >> 16) & 0xFF] << 16)
    return v


def patch_value(b, at):
    """A Res_value at `at`: references and attributes into the app package get the other type id."""
    if b[at + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", b, at + 4, swap(struct.unpack_from("<I", b, at + 4)[0]))


def patch_u32(b, at):
    struct.pack_into("<I", b, at, swap(struct.unpack_from("<I", b, at)[0]))


def patch_table(b):
    _, header_size, _ = struct.unpack_from("<HHI", b, 0)
    pos = header_size
    while pos < len(b):
        kind, hsize, size = struct.unpack_from("<HHI", b, pos)
        if kind == 0x0200 and struct.unpack_from("<I", b, pos + 8)[0] == 0x7F:
            type_strings = pos + struct.unpack_from("<I", b, pos + 8 + 4 + 256)[0]
            offsets = type_strings + struct.unpack_from("<H", b, type_strings + 2)[0]
            a, c = struct.unpack_from("<I", b, offsets)[0], struct.unpack_from("<I", b, offsets + 12)[0]
            struct.pack_into("<I", b, offsets, c)
            struct.pack_into("<I", b, offsets + 12, a)
            sub = pos + hsize
            while sub < pos + size:
                skind, shsize, ssize = struct.unpack_from("<HHI", b, sub)
                if skind in (0x0201, 0x0202):
                    b[sub + 8] = SWAP.get(b[sub + 8], b[sub + 8])
                if skind == 0x0201:
                    count, start = struct.unpack_from("<II", b, sub + 12)
                    for i in range(count):
                        off = struct.unpack_from("<I", b, sub + shsize + 4 * i)[0]
                        if off == 0xFFFFFFFF:
                            continue
                        e = sub + start + off
                        esize, flags = struct.unpack_from("<HH", b, e)
                        if flags & 1:
                            patch_u32(b, e + 8)
                            n = struct.unpack_from("<I", b, e + 12)[0]
                            for j in range(n):
                                m = e + esize + 12 * j
                                patch_u32(b, m)
                                patch_value(b, m + 4)
                        else:
                            patch_value(b, e + esize)
                sub += ssize
        pos += size


def patch_xml(b):
    pos = struct.unpack_from("<HHI", b, 0)[1]
    while pos < len(b):
        kind, hsize, size = struct.unpack_from("<HHI", b, pos)
        if kind == 0x0180:
            for at in range(pos + hsize, pos + size, 4):
                patch_u32(b, at)
        elif kind == 0x0102:
            ext = pos + hsize
            start, asize, count = struct.unpack_from("<HHH", b, ext + 8)
            for i in range(count):
                patch_value(b, ext + start + i * asize + 12)
        elif kind == 0x0104:
            patch_value(b, pos + hsize + 4)
        pos += size


def swap_apk(apk):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, "w") as zout:
        for info in zin.infolist():
            b = bytearray(zin.read(info))
            if info.filename == "resources.arsc":
                patch_table(b)
            elif info.filename.endswith(".xml") and b[:2] == b"\x03\x00":
                patch_xml(b)
            zout.writestr(info, bytes(b))
    os.replace(tmp, apk)


def swap_java(text):
    return re.sub(r"0x7f0([14])([0-9a-f]{4})", lambda m: "0x7f0%d%s" % (SWAP[int(m.group(1))], m.group(2)), text)


def compile_resources(android_all):
    aar_res, aar_packages = unpack_aars()
    own = [d for d in (os.path.join(ROOT, "src/main/res"), os.path.join(ROOT, "stubs/res")) if os.path.isdir(d)]
    found = defined(own + aar_res)
    gen = os.path.join(T, "generated-res")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(os.path.join(gen, "values"))
    pins = given_ids()
    with open(os.path.join(gen, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for (kind, name), value in sorted(pins.items(), key=lambda x: x[1]):
            if kind == "id":
                f.write('  <item type="id" name="%s"/>\n' % name)
            elif (kind, name) not in found:
                continue
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, found.get((kind, name), name), swap(value)))
        f.write("</resources>\n")
    java = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(java, ignore_errors=True)
    os.makedirs(java)
    apk = os.path.join(T, "resources.ap_")
    own_packages = {"com.melvelor." + p for p in
                    ["app", "common", "home", "information", "login", "map", "me", "module", "module.doctor"]}
    own_packages.add("com.bigkoo.pickerview")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--non-constant-id",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-S", gen]
    for d in own + aar_res:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-I", framework_extension(android_all),
            "--extra-packages", ":".join(sorted((own_packages | aar_packages) - {APP_PACKAGE})),
            "-J", java, "-F", apk]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    out = run(cmd)
    if out.strip():
        print(out)
    swap_apk(apk)
    for f in glob.glob(os.path.join(java, "**", "R.java"), recursive=True):
        text = open(f, encoding="utf-8").read()
        open(f, "w", encoding="utf-8").write(swap_java(text))
    return java


def lay_sources(generated, excluded):
    src = os.path.join(T, "src")
    shutil.rmtree(src, ignore_errors=True)
    roots = [os.path.join(ROOT, "src/main/java"), os.path.join(ROOT, "stubs/java"), os.path.join(ROOT, "stubs/server"), generated]
    for root in roots:
        for f in glob.glob(os.path.join(root, "**", "*"), recursive=True):
            rel = os.path.relpath(f, root)
            if os.path.isdir(f) or root != generated and any(fnmatch.fnmatch(rel, g) or fnmatch.fnmatch(os.path.relpath(f, ROOT), g) for g in excluded):
                continue
            if f.endswith((".kt", ".java")):
                dest = os.path.join(src, rel)
            else:
                dest = os.path.join(T, "classes", rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if dest.startswith(src):
                os.symlink(f, dest)
            else:
                shutil.copyfile(f, dest)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src/main/assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    generated = compile_resources(sys.argv[1])
    lay_sources(generated, sys.argv[2].split() if len(sys.argv) > 2 else [])
    test_config()
