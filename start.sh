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
APT_PKGS="xvfb xdotool x11-utils maven libswt-gtk-4-java libswt-gtk-4-jni libswt-cairo-gtk-4-jni
 libeclipse-ui-ide-application-java libeclipse-ui-ide-java libeclipse-ui-views-java
 libeclipse-ui-navigator-resources-java libeclipse-ui-console-java libeclipse-ui-editors-java
 libeclipse-ui-themes-java libeclipse-e4-ui-swt-gtk-java libeclipse-emf-ecore-change-java
 libequinox-event-java libfelix-scr-java libcommons-jxpath-java libservlet-api-java libbatik-java
 libeclipse-jdt-ui-java libeclipse-debug-ui-java libeclipse-search-java libeclipse-team-ui-java
 libeclipse-compare-java libeclipse-ui-externaltools-java libeclipse-wst-validation-java libequinox-launcher-java"

setup() { # once per machine: apt packages, the bundles Debian lacks, Debian's SWT with a repaired manifest
  local missing; missing=$(for p in $APT_PKGS; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
  if [ -n "$missing" ]; then apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null; fi
  [ -f "$W/lib/org.eclipse.swt_3.122.0.jar" ] && return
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
}

setup
[ -d "$HERE/target/bundles" ] || { echo "no target/bundles: run mvn -B package first"; exit 1; }
mkdir -p "$W/configuration"; rm -rf "$W/workspace"
if ! xdpyinfo >/dev/null 2>&1; then
  Xvfb "$DISPLAY" -screen 0 1400x900x24 -nolisten tcp >"$W/xvfb.log" 2>&1 & echo $! >"$W/xvfb.pid"
  for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
fi
start=""; [ "${1:-}" = check ] && start="@start"   # the check starts every project bundle at once
list=()
while read -r line; do
  line=${line%%#*}; line=${line//[[:space:]]/}; [ -z "$line" ] && continue
  case "$line" in lib/*) line="$W/$line";; esac
  list+=("reference:file:$line")
done <"$HERE/start/bundles.list"
for b in "$HERE"/target/bundles/*/; do list+=("reference:file:$b$start"); done
joined=$(IFS=,; echo "${list[*]}")
sed -e "s#@BUNDLES@#${joined//#/\\#}#" -e "s#@WORK@#$W#g" "$HERE/start/config.ini.template" >"$W/configuration/config.ini"
PATH="$HERE/stubs/bin:$PATH" java -Xmx2g -jar /usr/share/java/equinox-launcher.jar -install /usr/lib/eclipse \
  -configuration "file:$W/configuration/" -data "$W/workspace" -clean -clearPersistedState -consoleLog \
  >"$W/eclipse.log" 2>&1 &
pid=$!
[ "${1:-}" = check ] || { echo "workbench starting (pid $pid), log in $W/eclipse.log"; wait $pid; exit; }
win=""
for _ in $(seq 900); do
  win=$(xdotool search --onlyvisible --name 'workspace' 2>/dev/null | head -1) && [ -n "$win" ] && break
  kill -0 $pid 2>/dev/null || break
  sleep 0.1
done
sleep 5
kill $pid 2>/dev/null || true; wait $pid 2>/dev/null || true
[ -f "$W/xvfb.pid" ] && { kill "$(cat "$W/xvfb.pid")" 2>/dev/null || true; rm -f "$W/xvfb.pid"; }
ids=$(ls "$HERE/target/bundles" | paste -sd'|' -)
if grep -E -A3 "not resolved|Could not resolve|Exception in .*(start|Activator)|Bundle activator|BundleException" "$W/eclipse.log" \
   | grep -E "$ids" ; then echo "start check: FAILED (see $W/eclipse.log)"; exit 1; fi
[ -n "$win" ] || { echo "start check: no workbench window (see $W/eclipse.log)"; tail -30 "$W/eclipse.log"; exit 1; }
echo "start check: workbench up with $(ls "$HERE/target/bundles" | wc -l) project bundles"
