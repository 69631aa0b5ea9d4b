#!/bin/sh
# Builds the native stand-ins of this folder (one shared library per lib*.c) for this machine into $1.
set -e
out=${1:-target/native}
here=$(dirname "$0")
mkdir -p "$out"
jinc="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
for c in "$here"/lib*.c; do
  [ -f "$c" ] || continue
  name=$(basename "$c" .c)
  flags=$(sed -n 's|^// link: ||p' "$c")
  gcc -shared -fPIC -O2 -I"$jinc" -I"$jinc/linux" -o "$out/$name.so" "$c" $flags
done
