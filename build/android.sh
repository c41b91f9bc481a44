#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path,
# links the resources with Debian's aapt into target/resources.ap_ and writes the R classes.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/no-sourcepath"

res_args=(-S src/main/res)
packages="com.zenvolio.app:com.zenvolio.core:com.zenvolio.emojilibrary:com.ali.aliyunshortvideo"
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    out="$t/classes"
    case "$name" in *.monitor-*) out="$t/test-aar-classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done

# native libraries that only outside SDKs hold: empty stand-ins (build/native.sh, when present)
[ -f build/native.sh ] && bash build/native.sh "$t/native"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework_res" \
    --extra-packages "$packages" \
    -J "$t/generated-sources/r" \
    -F "$t/resources.ap_"
