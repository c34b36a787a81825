#!/usr/bin/env bash
# Compiles res/ with Debian's aapt against Debian's framework-res.apk: it unpacks the AndroidX
# AARs (their classes into the build's classes folder, their resources beside), writes R for the
# app and for every library package, and the resource package that Robolectric loads.
# Usage: tools/android-res.sh <build directory>
set -euo pipefail
out=$1
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r"
res=()
pkgs=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 knows <item type="id" name="x"/>, not aapt2's <id name="x"/>
        grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' || true
        res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m -J "$out/generated-sources/r" -M AndroidManifest.xml -S res "${res[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
