#!/usr/bin/env bash
# Unpacks the AAR dependencies and builds R plus the resource apk with aapt (see README).
set -euo pipefail
target="$1"
shopt -s nullglob
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar/x"
res_args=()
packages=()
for kind in main test; do
  for aar in "$target"/aar/$kind/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/x/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ "$kind" = main ]; then out="$target/classes"; else out="$target/test-classes"; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/vault-res.apk"
