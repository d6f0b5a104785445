"""Recomputes the pom's list of first-commit files that do not compile.
usage: python3 build-tools/exclusions.py [BUILD_DIR]
Starts from 'exclude only fly_activity$*', compiles with -Dbuild.dir=BUILD_DIR, excludes every
src/main/java file with an error, repeats until it compiles. If files outside src/main/java (stubs/,
generated) have errors, it prints them, restores the old list and exits 1."""
import re, subprocess, sys, os
os.chdir(os.path.dirname(os.path.abspath(__file__)) + '/..')
MARK = '<!-- first-commit files that do not compile yet (README) -->'
BASE = ['com/telrevo/powerline/fly_activity$*.java', 'com/telrevo/powerline/fly_activity*ARouter*Autowired.java']
def current():
    s = open('pom.xml').read()
    block = s.split(MARK)[1].split('</excludes>')[0]
    return re.findall(r'<exclude>(.*?)</exclude>', block)
def write(ex):
    s = open('pom.xml').read()
    head, rest = s.split(MARK)
    tail = rest.split('</excludes>', 1)[1]
    lines = ''.join('\n                        <exclude>%s</exclude>' % e for e in sorted(set(ex)))
    open('pom.xml', 'w').write(head + MARK + lines + '\n                    </excludes>' + tail)
build = sys.argv[1] if len(sys.argv) > 1 else 'target'
# classes of earlier builds (of files now excluded) would hide errors: remove every own class file
for root in ('src/main/java', 'stubs'):
    for d, _, names in os.walk(root):
        out = os.path.join(build, 'classes', os.path.relpath(d, root))
        if os.path.isdir(out):
            for n in names:
                if n.endswith('.java'):
                    for c in os.listdir(out):
                        if c == n[:-5] + '.class' or c.startswith(n[:-5] + '$'):
                            os.remove(os.path.join(out, c))
old = current()
ex = list(BASE)
write(ex)
for i in range(40):
    r = subprocess.run(['mvn', '-B', '-q', '-o', '-Dbuild.dir=' + build, 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    if r.returncode == 0:
        print('compiles after round', i, '- excluded', len(ex), '(was', len(old), ')')
        sys.exit(0)
    files = set(re.findall(r'\[ERROR\] \S*?/src/main/java/(\S+?\.java):\[', out))
    other = sorted(set(re.findall(r'\[ERROR\] (/\S+?\.java:\[\d+,\d+\].*)', out)) - set(
        x for x in re.findall(r'\[ERROR\] (/\S+?\.java:\[\d+,\d+\].*)', out) if '/src/main/java/' in x))
    if other or not files:
        print('errors outside src/main/java (fix them first); old list restored:')
        print('\n'.join(other[:60]) if other else out[-3000:])
        write(old)
        sys.exit(1)
    ex += [f.replace('$$ARouter$$Autowired', '*ARouter*Autowired') for f in files]
    write(ex)
print('no fixpoint'); write(old); sys.exit(1)
