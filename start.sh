#!/usr/bin/env bash
# Starts the Eclipse 4.26 IDE workbench (Debian's bundles) with this project's plug-ins from target/bundles
# (built by `mvn -B package`), on $DISPLAY or under Xvfb when nothing answers there.
#   ./start.sh          start and wait until the workbench exits
#   ./start.sh check    start, wait for the window, fail when a project bundle does not resolve or its
#                       activator throws (read from the -consoleLog output), then exit the workbench
# Env: OS2200_WORK (default /tmp/os2200-eclipse: configuration, workspace, log), DISPLAY (default :42).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
W=${OS2200_WORK:-/tmp/os2200-eclipse}
export DISPLAY=${DISPLAY:-:42}
APT_PKGS="xvfb xdotool x11-utils maven unzip libswt-gtk-4-java libswt-gtk-4-jni libswt-cairo-gtk-4-jni
 libeclipse-ui-ide-application-java libeclipse-ui-ide-java libeclipse-ui-views-java
 libeclipse-ui-navigator-resources-java libeclipse-ui-console-java libeclipse-ui-editors-java
 libeclipse-ui-themes-java libeclipse-e4-ui-swt-gtk-java libeclipse-emf-ecore-change-java
 libequinox-event-java libfelix-scr-java libcommons-jxpath-java libservlet-api-java libbatik-java
 libeclipse-jdt-ui-java libeclipse-debug-ui-java libeclipse-search-java libeclipse-team-ui-java
 libeclipse-compare-java libeclipse-ui-externaltools-java libeclipse-wst-validation-java libequinox-launcher-java"

setup() { # once per machine: apt packages, the bundles Debian lacks, Debian's SWT with a repaired manifest
  local missing; missing=$(for p in $APT_PKGS; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
  if [ -n "$missing" ]; then apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null; fi
  [ -f "$W/lib/org.apache.ant_1.10.13.jar" ] && return
  mkdir -p "$W/lib"
  mvn -q -B -f "$HERE/start/fill-pom.xml" dependency:copy-dependencies -DexcludeTransitive=true -DoutputDirectory="$W/lib"
  # Debian's SWT says Bundle-Version 3.114.100 (jface.text wants >= 3.117) and exports no internal.gtk.
  local swt="$W/lib/org.eclipse.swt_3.122.0.jar" mf="$W/lib/swt-fix.mf"
  cp /usr/share/java/org.eclipse.swt.jar "$swt.tmp"
  { echo "Bundle-Version: 3.122.0"; printf 'Export-Package: org.eclipse.swt'
    for p in accessibility awt browser custom dnd events graphics layout opengl printing program widgets; do printf ',\n org.eclipse.swt.%s' $p; done
    for p in internal internal.image internal.accessibility.gtk internal.cairo internal.dnd.gtk internal.gtk \
             internal.gtk3 internal.gtk4 internal.opengl.glx internal.webkit; do printf ',\n org.eclipse.swt.%s;x-internal:=true' $p; done
    echo; } > "$mf"
  jar ufm "$swt.tmp" "$mf" 2>/dev/null; mv "$swt.tmp" "$swt"
  # Debian's Ant has no OSGi headers: wrap it as bundle org.apache.ant (org.eclipse.ant.launching and
  # org.eclipse.jdt.apt.core require it; org.eclipse.ant.core takes Ant's class path from its lib/).
  mkdir -p "$W/ant/lib"; cp /usr/share/java/ant.jar /usr/share/java/ant-launcher.jar "$W/ant/lib/"
  { printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.ant\nBundle-Version: 1.10.13\n'
    echo "Bundle-ClassPath: lib/ant.jar,lib/ant-launcher.jar"
    echo "Export-Package: $( (unzip -Z1 "$W/ant/lib/ant.jar"; unzip -Z1 "$W/ant/lib/ant-launcher.jar") | grep '\.class$' \
      | sed 's|/[^/]*$||' | sort -u | tr / . | paste -sd, -)" | fold -w 70 | sed '2,$s/^/ /'; } > "$W/ant/mf"
  jar cfm "$W/lib/org.apache.ant_1.10.13.jar" "$W/ant/mf" -C "$W/ant" lib
}

setup
[ -d "$HERE/target/bundles" ] || { echo "no target/bundles: run mvn -B package first"; exit 1; }
if [ "${1:-}" = check ]; then   # every project class that a plugin.xml names must be in a bundle
  for c in $(grep -ohE '(class|describer|delegate|modelPresentationClass)="[^"]+"' "$HERE"/target/bundles/*/plugin.xml \
             | sed 's/.*="//; s/[":].*//' | grep -E '^(com\.fenrenix|org\.eclipse\.cobol|com\.os2200|fenrenix)\.' | sort -u); do
    ls "$HERE"/target/bundles/*/"${c//.//}.class" >/dev/null 2>&1 || for j in "$HERE"/target/bundles/*/lib/*.jar; do unzip -Z1 "$j"; done \
      | grep -x "${c//.//}.class" >/dev/null || { echo "start check: $c named in a plugin.xml is in no bundle"; exit 1; }
  done
fi
rm -rf "$W/configuration"; [ "${1:-}" != check ] || rm -rf "$W/workspace"; mkdir -p "$W/configuration"   # only check starts on a fresh workspace
if ! xdpyinfo >/dev/null 2>&1; then
  Xvfb "$DISPLAY" -screen 0 1400x900x24 -nolisten tcp >"$W/xvfb.log" 2>&1 & echo $! >"$W/xvfb.pid"
  for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
fi
list=()
while read -r line; do
  line=${line%%#*}; line=${line//[[:space:]]/}; [ -z "$line" ] && continue
  case "$line" in lib/*) line="$W/$line";; esac
  list+=("reference:file:$line")
done <"$HERE/start/bundles.list"
vmargs=()
for b in "$HERE"/target/bundles/*/; do
  # the check starts every project bundle at once, but for the UI plug-in, whose activator needs the workbench
  if [ "${1:-}" = check ] && [ "$(basename "$b")" != com.fenrenix.tde.ui ]; then list+=("reference:file:$b@start"); else list+=("reference:file:$b"); fi
done
DRIVER=$HERE/../shared/eclipse-host/driver-plugin   # a checking tool beside the repository (CI's shared/), not part of it
if [ "${1:-}" = check ] && [ -d "$DRIVER" ]; then
  rm -rf "$W/driver" "$W/eh.driver"; mkdir -p "$W/driver" "$W/eh.driver/bin"; cp -r "$DRIVER/META-INF" "$DRIVER/plugin.xml" "$W/eh.driver/"
  javac --release 17 -nowarn -d "$W/eh.driver/bin" -cp "$(ls /usr/share/java/{eclipse-ui-workbench,eclipse-jface,eclipse-core-commands,equinox-common,equinox-registry,eclipse-osgi,eclipse-core-runtime}.jar "$W/lib/org.eclipse.swt_3.122.0.jar" | paste -sd: -)" $(find "$DRIVER/src" -name '*.java')
  list+=("reference:file:$W/eh.driver/"); vmargs+=("-Deh.driver.dir=$W/driver")
fi
joined=$(IFS=,; echo "${list[*]}")
sed -e "s#@BUNDLES@#${joined//#/\\#}#" -e "s#@WORK@#$W#g" "$HERE/start/config.ini.template" >"$W/configuration/config.ini"
PATH="$HERE/stubs/bin:$PATH" java -Xmx2g "${vmargs[@]}" -jar /usr/share/java/equinox-launcher.jar -install /usr/lib/eclipse \
  -configuration "file:$W/configuration/" -data "$W/workspace" -clean $([ "${1:-}" != check ] || echo -clearPersistedState) -consoleLog \
  >"$W/eclipse.log" 2>&1 &
pid=$!
[ "${1:-}" = check ] || { echo "workbench starting (pid $pid), log in $W/eclipse.log"; wait $pid; exit; }
cmd() { local n; n="$W/driver/$(date +%s%N)"; printf '%s\n' "$@" >"$n.tmp"; mv "$n.tmp" "$n.cmd"
  for _ in $(seq 300); do [ -f "$n.out" ] && { cat "$n.out"; return; }; sleep 0.1; done; echo "ERR no answer"; }
win=""
for _ in $(seq 900); do
  win=$(xdotool search --onlyvisible --name 'workspace' 2>/dev/null | head -1) && [ -n "$win" ] && break
  kill -0 $pid 2>/dev/null || break
  sleep 0.1
done
views=""
if [ -n "$win" ] && [ ${#vmargs[@]} -gt 0 ]; then   # open every view of the project's plugin.xml files
  for _ in $(seq 300); do [ -f "$W/driver/READY" ] && break; sleep 0.1; done
  views=$(python3 -c 'import re,sys
for f in sys.argv[1:]:
    for m in re.finditer(r"<view\b[^>]*>", open(f).read()): print(re.search(r"\bid=\"([^\"]+)\"", m.group(0)).group(1))' "$HERE"/target/bundles/*/plugin.xml)
  for v in $views; do cmd "showView $v"; done | tee "$W/views.out"
  cmd 'exec org.eclipse.ui.file.exit' >/dev/null
  for _ in $(seq 100); do kill -0 $pid 2>/dev/null || break; sleep 0.1; done
else
  sleep 5
fi
kill $pid 2>/dev/null || true; wait $pid 2>/dev/null || true
[ -f "$W/xvfb.pid" ] && { kill "$(cat "$W/xvfb.pid")" 2>/dev/null || true; rm -f "$W/xvfb.pid"; }
ids=$(ls "$HERE/target/bundles" | paste -sd'|' -)
if grep -E -A3 "not resolved|Could not resolve|Exception in .*(start|Activator)|Bundle activator|BundleException|activating bundle|unable to load class|Unable to execute|NoClassDefFoundError|ClassNotFoundException" "$W/eclipse.log" \
   | grep -E "$ids" ; then echo "start check: FAILED (see $W/eclipse.log)"; exit 1; fi
[ -n "$win" ] || { echo "start check: no workbench window (see $W/eclipse.log)"; tail -30 "$W/eclipse.log"; exit 1; }
if grep -q ERR "$W/views.out" 2>/dev/null; then echo "start check: a view did not open (see $W/eclipse.log)"; exit 1; fi
echo "start check: workbench up with $(ls "$HERE/target/bundles" | wc -l) project bundles, $(echo $views | wc -w) views opened"
