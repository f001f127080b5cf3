#!/usr/bin/env bash
# Unpacks every AAR in $1/aars into $1/aar/<name>/ (res/, R.txt, AndroidManifest.xml stay there for aapt)
# and merges each AAR's classes.jar and libs/*.jar into $1/classes, so the module's jar carries them.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
shopt -s nullglob
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
    touch "$dir/.done"
  fi
done
rm -rf "$target/classes/META-INF/"*.kotlin_module.tmp 2>/dev/null || true
