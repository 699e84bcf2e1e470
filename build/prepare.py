#!/usr/bin/env python3
"""The Android part of the Maven build, run at generate-sources (Maven has no Android plugin here).

1. Empties the compiled output (Hilt must not see its own earlier output).
2. Mirrors src/main/java into target/src-main, leaving out the files named in build/out-of-build.txt.
3. Unpacks every AAR's classes (main AARs into target/classes, test-only AARs into target/test-classes).
4. Links the resources with aapt (src/main/res first, then every AAR's res) against Debian's
   framework-res.apk: writes the app's R, one R per library package (from its own R.txt symbols,
   with the linked values), the resource apk, and the test_config.properties Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.tordevio.almetra'


def fresh(path):
    shutil.rmtree(path, ignore_errors=True)
    os.makedirs(path)
    return path


def mirror_sources():
    listed = set()
    with open(os.path.join(ROOT, 'build', 'out-of-build.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                listed.add(line)
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dst = fresh(os.path.join(TARGET, 'src-main'))
    for base, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(base, name), src)
            if rel in listed:
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(base, name), os.path.join(dst, rel))


def unpack_aar(aar, classes, res_root):
    """Unpacks the classes of one AAR; returns (package, res dir or None, R.txt text)."""
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for jar in jars:
            tmp = os.path.join(TARGET, 'aar-tmp.jar')
            with open(tmp, 'wb') as out:
                out.write(z.read(jar))
            with zipfile.ZipFile(tmp) as cj:
                for entry in cj.namelist():
                    if entry.endswith('/') or entry == 'META-INF/MANIFEST.MF':
                        continue
                    target = os.path.join(classes, entry)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, 'wb') as out:
                        out.write(cj.read(entry))
            os.remove(tmp)
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
        res_entries = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        res_dir = None
        if res_entries and res_root:
            res_dir = os.path.join(res_root, name, 'res')
            for entry in res_entries:
                parts = entry.split('/')
                # framework-res.apk is API 29: qualifiers for API 30 and later cannot link against it.
                m = re.search(r'-v(\d+)$', parts[1])
                if m and int(m.group(1)) >= 30:
                    continue
                target = os.path.join(res_root, name, entry)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                data = z.read(entry)
                if parts[1].startswith('values'):
                    data = adapt_values(data.decode('utf-8')).encode('utf-8')
                with open(target, 'wb') as out:
                    out.write(data)
    return package, res_dir, rtxt


def adapt_values(text):
    """The three edits aapt v1 needs on library values (see BUILD-NOTES)."""
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr((?:\s+\w+="[^"]*")*?)\s+format="[^"]*"((?:\s+\w+="[^"]*")*\s*/>)',
                  lambda m: m.group(0) if 'name="android:' not in m.group(0) else '<attr' + m.group(1) + m.group(2), text)
    return text


def parse_symbols(text):
    symbols = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, entries, out_root, final):
    by_type = {}
    for (rtype, name), (jtype, value) in entries.items():
        by_type.setdefault(rtype, []).append((name, jtype, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    mod = 'public static final' if final else 'public static'
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name, jtype, value in sorted(by_type[rtype]):
            if jtype == 'int[]':
                value = 'new int[]' + value
            lines.append('    %s %s %s = %s;' % (mod, jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_root, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    classes = fresh(os.path.join(TARGET, 'classes'))
    test_classes = os.path.join(TARGET, 'test-classes')
    os.makedirs(test_classes, exist_ok=True)
    fresh(os.path.join(TARGET, 'generated-sources', 'kapt'))
    r_root = fresh(os.path.join(TARGET, 'generated-sources', 'r'))
    res_root = fresh(os.path.join(TARGET, 'aar-res'))
    mirror_sources()

    main_dir = os.path.join(TARGET, 'aars', 'main')
    test_dir = os.path.join(TARGET, 'aars', 'test')
    main_aars = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    libraries = []
    for aar in main_aars:
        package, res_dir, rtxt = unpack_aar(os.path.join(main_dir, aar), classes, res_root)
        libraries.append((package, res_dir, rtxt))
    if os.path.isdir(test_dir):
        for aar in sorted(os.listdir(test_dir)):
            if aar not in main_aars:
                unpack_aar(os.path.join(test_dir, aar), test_classes, None)

    apk = os.path.join(TARGET, 'resources.ap_')
    symbols_dir = fresh(os.path.join(TARGET, 'r-symbols'))
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for _, res_dir, _ in libraries:
        if res_dir:
            cmd += ['-S', res_dir]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', r_root, '-F', apk, '--output-text-symbols', symbols_dir]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(r_root, *APP_PACKAGE.split('.'), 'R.java')
    os.makedirs(os.path.dirname(app_r), exist_ok=True)
    os.replace(os.path.join(r_root, 'R.java'), app_r)

    with open(os.path.join(symbols_dir, 'R.txt')) as f:
        linked = parse_symbols(f.read())
    done = {APP_PACKAGE}
    for package, _, rtxt in libraries:
        if package in done or not rtxt.strip():
            continue
        done.add(package)
        wanted = {key: linked[key] for key in parse_symbols(rtxt) if key in linked}
        write_r(package, wanted, r_root, False)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    sys.exit(main())
