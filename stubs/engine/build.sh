#!/usr/bin/env bash
# Builds the engine stand-in for this machine: target/native/libCodeUpdate.so,
# libInterfaceJava2C.so, and code.zip (the code pak of a code update, holding libInterfaceJava2C.so).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:-$here/../../target/native}"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
flags=(-shared -fPIC -O1 -Wall -I"$java_home/include" -I"$java_home/include/linux")
gcc "${flags[@]}" -DCODE_UPDATE -o "$out/libCodeUpdate.so" "$here/update.c"
gcc "${flags[@]}" -o "$out/libInterfaceJava2C.so" "$here/update.c" "$here/game.c"
rm -f "$out/code.zip"
(cd "$out" && python3 -m zipfile -c code.zip libInterfaceJava2C.so)
