#!/usr/bin/env python3
"""Recomputes the compiler plugin's <excludes> in pom.xml: the files of src/main/java that do not compile yet.

Runs javac over every source file, drops the files with errors, and repeats until the rest compiles. The list is
written between the EXCLUDES markers of pom.xml, grouped by the part that owns each package (../shared/GUIDE.md).
usage: python3 .ci/excludes.py   (from the checkout; runs `mvn clean generate-sources` first)
"""
import os, re, subprocess, sys, tempfile

PARTS = [  # (part, path prefixes under src/main/java); first match wins
    ('frame', ['com/galrero/pbmobile/hq/ReferenceHandlerInterface']),
    ('quotes', ['com/galrero/pbmobile/hq/', 'com/galrero/pbmobile/stockdetail/', 'com/galrero/pbmobile/selfstock/']),
    ('trade', ['com/galrero/pbmobile/trade/', 'com/galrero/pbmobile/ui/trade/']),
    ('settings', ['com/galrero/pbmobile/settings/']),
    ('frame', ['com/galrero/pbmobile/', 'ui/']),
    ('foundation', ['com/galrero/commutils/']),
    ('modules', ['com/talsaza/', 'femas/', 'org/syvarel/', 'com/zenbenia/', 'hybrid/', 'app/server/', 'com/qualerex/',
                 'com/galrero/qualerex/', 'org/zenvavio/', 'com/webank/']),
    ('lightapp', ['com/wellebex/', 'com/belretra/', 'com/beldavia/']),
    ('core', ['com/galrero/', 'app/', 'androidx/']),
    ('other', ['']),
]

def part_of(path):
    for part, prefixes in PARTS:
        if any(path.startswith(p) for p in prefixes):
            return part

def main():
    os.chdir(subprocess.check_output(['git', 'rev-parse', '--show-toplevel'], text=True).strip())
    subprocess.run(['mvn', '-B', '-q', 'clean', 'process-sources', 'dependency:build-classpath',
                    '-Dmdep.outputFile=target/cp.txt', '-Dmdep.includeScope=compile'], check=True)
    cp = open('target/cp.txt').read().strip() + ':target/classes'
    src = 'src/main/java/'
    files = sorted(os.path.join(d, f)[len(src):] for d, _, fs in os.walk(src) for f in fs if f.endswith('.java'))
    gen = [os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs if f.endswith('.java')]
    bad = set()
    out = tempfile.mkdtemp()
    while True:
        good = [src + f for f in files if f not in bad]
        with open('target/javac-files.txt', 'w') as fh:
            fh.write('\n'.join(good + gen))
        r = subprocess.run(['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '--release', '11', '-Xmaxerrs',
                            '1000000', '-XDshould-stop.ifError=FLOW', '-sourcepath', 'stubs/java', '-implicit:none', '-cp', cp, '-d', out, '@target/javac-files.txt'],
                           capture_output=True, text=True)
        failed = {m[len(src):] for m in re.findall(r'^(src/main/java/\S+\.java):\d+: error', r.stderr, re.M)}
        print(f'{len(good)} files, {len(failed)} with errors', file=sys.stderr)
        if r.returncode == 0:
            break
        if not failed:
            sys.exit(r.stderr[-3000:])
        bad |= failed
    groups = {}
    for f in sorted(bad):
        groups.setdefault(part_of(f), []).append(f)
    lines = []
    for part, _ in PARTS:
        if part in groups:
            lines.append(f'            <!-- {part} -->')
            lines += [f'            <exclude>{f}</exclude>' for f in groups.pop(part)]
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!--EXCLUDES-->\n).*?(\s*</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + m.group(2),
                 pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print(f'{len(files) - len(bad)} of {len(files)} files compile; {len(bad)} excluded', file=sys.stderr)

main()
