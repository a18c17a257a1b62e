#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources for linking) and runs
# Debian's aapt once: R.java for the app and every R package, plus the resource apk that
# Robolectric loads. Called by the build: tools/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
aars="$target/aar"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$aars" "$classes" "$gen"

res_args=()
packages="ru.dalvilix.safenote:ru.vs.vslib:com.vs.dialog"
IFS=: read -ra list < "$target/aar-classpath.txt" || true
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  dir="$aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 does not take <id name="x"/> inside values files.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" \
  -F "$target/resources.ap_"
