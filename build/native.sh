#!/usr/bin/env bash
# Empty stand-ins for the native libraries that only outside SDKs hold (the Qupai/Aliyun media
# libraries and the indoor-map kernel): one empty shared library per System.loadLibrary name in
# BaseApplication.loadLibs and FMMapSDK, so that loading them succeeds on the JVM.
# Usage: bash build/native.sh <output folder> (surefire puts that folder on java.library.path).
set -euo pipefail
cd "$(dirname "$0")/.."
out="$1"
mkdir -p "$out"
names=$(grep -ho 'System\.loadLibrary("[^"]*")' \
    src/main/java/com/zenvolio/core/BaseApplication.java src/main/java/com/norbetor/android/FMMapSDK.java \
    | sed 's/.*("\(.*\)")/\1/' | sort -u)
for name in $names; do
    lib="$out/lib$name.so"
    [ -f "$lib" ] || gcc -shared -fPIC -x c /dev/null -o "$lib"
done
