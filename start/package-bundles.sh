#!/usr/bin/env bash
# Writes one folder bundle per plug-in under target/bundles/ from the one compilation in target/classes
# (run by `mvn package`): the classes of the packages of its folders, their resources, its MANIFEST.MF
# (with Export-Package of those packages added), plugin.xml, icons/ and schema/, and its jars in lib/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/bundles; rm -rf "$out"; mkdir -p "$out"
grep -v '^#' start/plugins.txt | while read -r line; do
  id=${line%% *}; rest=${line#* }; folders=${rest%%:*}; libs=${rest#*:}
  b="$out/$id"; mkdir -p "$b/META-INF"; pkgs=()
  for f in $folders; do
    jar=""; case "$f" in *=*) jar=${f#*=}; f=${f%%=*};; esac
    src="$f/src/main/java"; dest="$b"; [ -n "$jar" ] && dest=$(mktemp -d)
    for d in $(find "$src" -name '*.java' -printf '%h\n' | sort -u); do
      p=${d#"$src"/}
      ls target/classes/"$p"/*.class >/dev/null 2>&1 || continue
      mkdir -p "$dest/$p"; cp target/classes/"$p"/*.class "$dest/$p/"; [ -n "$jar" ] || pkgs+=("${p//\//.}")
    done
    if [ -n "$jar" ]; then mkdir -p "$(dirname "$b/$jar")"; (cd "$dest" && jar cf "$OLDPWD/$b/$jar" .); rm -rf "$dest"; fi
    if [ -d "$f/src/main/resources" ]; then cp -r "$f/src/main/resources/." "$b/"; fi
    for x in plugin.xml icons schema META-INF; do if [ -e "$f/$x" ]; then cp -r "$f/$x" "$b/"; fi; done
  done
  cp=.; for l in $libs; do mkdir -p "$b/lib"; j=$(ls target/lib/"$l"-[0-9]*.jar | head -1); cp "$j" "$b/lib/"; cp="$cp,lib/$(basename "$j")"; done
  mf="$b/META-INF/MANIFEST.MF"
  [ -f "$mf" ] || { echo "no manifest for $id" >&2; exit 1; }
  sed -i -e '/^\s*$/d' "$mf"
  exports=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd, -)
  for l in $libs; do exports="$exports${exports:+,}$(unzip -Z1 "$b/lib/"$l-*.jar | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / . | paste -sd, -)"; done
  [ -n "$exports" ] && echo "Export-Package: $exports" | fold -w 70 | sed '2,$s/^/ /' >> "$mf"
  echo "Bundle-ClassPath: $cp" >> "$mf"
done
# The jars at the root of com.fenrenix.jai.cores that the JAI/TIP tools put on Java build paths: the connector API
# under the names the code uses, JAICore.jar (the annotation types and what the generated wrappers call) and the
# stand-ins of stubs/ for the OS 2200 runtime jars and the DMS class builder; fenrenix-charsets.jar, which can't be had and which the generated code
# does not call, is an empty jar (the TIP import wizard puts it on the build path).
jai="$out/com.fenrenix.jai.cores"
for j in connector.jar connector-api-j2ee.jar j2ee.jar; do cp target/lib/connector-api-[0-9]*.jar "$jai/$j"; done
(cd target/classes && jar cf "$OLDPWD/$jai/JAICore.jar" com/fenrenix/jai/core/messages.properties \
  $(printf 'com/fenrenix/jai/core/%s.class ' TIP Transaction LIB DMS TipException View2JavaUtil CharType CharTypeUtil Messages))
while read -r jar paths; do (cd target/classes && jar cf "$OLDPWD/$jai/$jar" $paths); done <<'EOF'
OS2200.jar com/fenrenix/os2200/tip
dtpra.jar com/fenrenix/dtp/ra
bisra.jar com/fenrenix/bis
dmsra.jar com/fenrenix/dms
dmsclassbuild.jar com/fenrenix/os2200/dms/classBuilder
EOF
cp "$jai/OS2200.jar" "$jai/os2200.jar"
empty=$(mktemp -d); jar cf "$jai/fenrenix-charsets.jar" -C "$empty" .; rmdir "$empty"
echo "bundles in $out: $(ls "$out" | wc -l)"
