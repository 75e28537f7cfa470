#!/bin/bash
# Writes an R class for each AAR from its R.txt (AARs carry no R class; the app build makes it).
# Library ids get values of their own (package 0x7e), one per type and name across all libraries as
# in a merged app, enough for code that uses them as tag keys.
set -eu
out=$2; rm -rf "$out"
for aar in "$1"/*.aar; do
  rtxt=$(unzip -p "$aar" R.txt 2>/dev/null || true)
  [ -n "$rtxt" ] || continue
  echo "package $(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)"
  echo "$rtxt"
done | awk -v out="$out" '
  function flush(   i, f) {
    if (pkg == "") return
    f = pkg; gsub(/\./, "/", f); f = out "/" f; system("mkdir -p " f); f = f "/R.java"
    print "package " pkg ";\npublic final class R {" > f
    for (i = 1; i <= ntypes; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]] > f
    print "}" > f; close(f)
    delete body; delete seen; ntypes = 0
  }
  $1 == "package" { flush(); pkg = $2; next }
  { type = $2; if (!(type in seen)) { seen[type] = 1; order[++ntypes] = type }
    if (!(type in tid)) tid[type] = ++alltypes
    if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); line = "public static final int[] " $3 " = " v ";" }
    else if (type == "styleable") line = "public static final int " $3 " = " $4 ";"
    else { if (!((type, $3) in val)) val[type, $3] = sprintf("0x7e%02x%04x", tid[type], ++count[type])
           line = "public static final int " $3 " = " val[type, $3] ";" }
    body[type] = body[type] "    " line "\n" }
  END { flush() }'
