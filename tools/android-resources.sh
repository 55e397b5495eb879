#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied, puts their classes on the main and test class paths, and makes
# R and the resource package that Robolectric loads with aapt.
# Usage: tools/android-resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_dirs=()
unpack() { # <folder of .aar files> <classes folder>
    local aar name dir jar
    for aar in "$target/$1"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
        if [ ! -f "$2/.unpacked-$name" ]; then
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
            done
            touch "$2/.unpacked-$name"
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_dirs+=(-S "$dir/res")
        fi
    done
}
unpack aar-main "$target/classes"
unpack aar-test "$target/test-classes"

apk=$target/resources.ap_
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$apk" -print -quit)" ]; then
    exit 0
fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$apk" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:in.srain.cube.views.ptr
