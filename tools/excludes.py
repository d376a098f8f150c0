#!/usr/bin/env python3
"""Rewrites the <excludes> of pom.xml's stage-sources execution: every file of the first commit
under src/main/java that is still present and not listed in tools/joined.txt (one path or
directory prefix per line, relative to src/main/java) stays out of the build."""
import re, subprocess
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
files = subprocess.run(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'], capture_output=True, text=True).stdout.split('\n')
joined = [l.strip() for l in open('tools/joined.txt') if l.strip() and not l.startswith('#')]
import os
out = []
for f in files:
    if not f or not os.path.exists(f):
        continue
    rel = f[len('src/main/java/'):]
    if any(rel == j or rel.startswith(j.rstrip('/') + '/') for j in joined):
        continue
    out.append(f'                    <exclude>{rel}</exclude>')
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + '\n'.join(out) + m.group(2), pom, count=1, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(out), 'files left out')
