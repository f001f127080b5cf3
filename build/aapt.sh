#!/usr/bin/env bash
# One aapt run over every part's src/main/res and every AAR's res: R.java for the app package and every
# extra R package in one id space, and the resource apk (with the app's assets) that Robolectric reads.
# Usage: aapt.sh <project root> <this module's target dir> <android-libs target dir>
set -euo pipefail
root=$1; target=$2; libs=$3
manifest="$root/002_omni/src/main/AndroidManifest.xml"
framework=/usr/share/android-framework-res/framework-res.apk
own_packages="tv.belsario.omni.ui:tv.belsario.omni.player:tv.belsario.omni.designsystem:tv.belsario.omni.components:tv.belsario.omni.epg"
gen="$target/generated-sources/r"
rm -rf "$gen" "$target/aar-res"; mkdir -p "$gen" "$target/aar-res"

args=()
for res in "$root"/0*/src/main/res "$root"/epg/src/main/res; do [ -d "$res" ] && args+=(-S "$res"); done

extra=$own_packages
shopt -s nullglob
for dir in "$libs"/aar/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    copy="$target/aar-res/$name"
    cp -r "$dir/res" "$copy"
    # aapt (API 29) reads no resource folders qualified for API 30 and above
    find "$copy" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    find "$copy" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's# android:lStar="[^"]*"##g'
    args+=(-S "$copy")
  fi
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && case ":$extra:" in *":$pkg:"*) ;; *) extra="$extra:$pkg" ;; esac
  fi
done

assets=()
[ -d "$root/002_omni/src/main/assets" ] && assets=(-A "$root/002_omni/src/main/assets")
# AARs' assets too (ThreeTenABP's time-zone data, which AndroidThreeTen.init reads)
for dir in "$libs"/aar/*/assets; do assets+=(-A "$dir"); done

aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# R.java is mostly javadoc: without comments javac is about three times faster
find "$gen" -name R.java -print0 | while IFS= read -r -d '' f; do
  perl -0pi -e 's#/\*.*?\*/##gs; s#^\s*//.*\n##mg; s#\n\s*\n#\n#g' "$f"
done
