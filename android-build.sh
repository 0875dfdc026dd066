#!/usr/bin/env bash
# Unpacks the AARs that Maven listed in target/aars.txt: classes (and libs/*.jar) go to
# target/classes, androidx.test ones to target/test-classes. Then aapt makes R for the app and
# every library, and target/app.ap_ with the resources and assets for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
out=target
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() packages=() n=0
IFS=: read -ra aars < "$out/aars.txt" || true
for aar in "${aars[@]}"; do
  n=$((n + 1))
  dir="$out/aars/$n"
  unzip -qo "$aar" -d "$dir"
  dest="$out/classes"
  case "$aar" in */androidx/test/*) dest="$out/test-classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ "$dest" = "$out/classes" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/app.ap_" \
  --extra-packages "$extra"
