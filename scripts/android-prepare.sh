#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs onto the class paths, links the app's
# resources with Debian's aapt into R.java and the resource apk, writes each library's R from its R.txt, and
# tells Robolectric where the manifest and the resource apk are.
# Usage: android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$(cd "$1" && pwd)
framework=$2
root=$(pwd)
main=$root/src/main

# 1. AARs: unzip, put their classes on the class path, rewrite aapt2-only syntax in their res.
unpack() { # scope dir, destination of the unpacked AARs, class output
  local from=$target/aar-files/$1 to=$2 classes=$3
  [ -d "$from" ] || return 0
  mkdir -p "$to" "$classes/META-INF/aars"
  for aar in "$from"/*.aar; do
    local name; name=$(basename "$aar" .aar)
    local marker=$classes/META-INF/aars/$name
    [ -f "$marker" ] && [ "$marker" -nt "$aar" ] && continue
    rm -rf "${to:?}/$name"
    unzip -q -o "$aar" -d "$to/$name"
    for jar in "$to/$name/classes.jar" "$to/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$to/$name/res" ]; then
      find "$to/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g' \
        -e 's/(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]*")/\1\2/g' \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$to/$name/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$marker"
  done
}
unpack compile "$target/aar" "$target/classes"
unpack runtime "$target/aar" "$target/classes"
unpack provided "$target/aar" "$target/classes"
unpack test "$target/test-aar" "$target/test-classes"

# 2. aapt: the app's res first, then each AAR's res as an overlay; skipped when nothing changed.
gen=$target/generated-sources/aapt
apk=$target/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find "$main" "$target/aar" "$root/pom.xml" -newer "$apk" \
      ! -name '*.java' ! -name '*.kt' -type f -print -quit)" ]; then
  args=(-S "$main/res")
  assets=()
  [ -d "$main/assets" ] && assets+=(-A "$main/assets")
  for lib in "$target"/aar/*/; do
    [ -d "$lib/res" ] && args+=(-S "$lib/res")
    [ -d "$lib/assets" ] && assets+=(-A "$lib/assets")
  done
  rm -rf "$gen" && mkdir -p "$gen" "$target/aapt-symbols"
  aapt package -f -m --auto-add-overlay --no-crunch --min-sdk-version 21 --target-sdk-version 29 \
    -M "$main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" -I "$framework" \
    -J "$gen" --output-text-symbols "$target/aapt-symbols" -F "$apk"

  # 3. One R per library package, holding the symbols of its R.txt with the app's ids.
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
  declare -A txts=()
  for lib in "$target"/aar/*/; do
    [ -f "$lib/R.txt" ] && [ -s "$lib/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && txts[$pkg]+=" $lib/R.txt"
  done
  for pkg in "${!txts[@]}"; do
    dir=$gen/${pkg//.//}
    mkdir -p "$dir"
    # shellcheck disable=SC2086
    cat ${txts[$pkg]} | awk -v pkg="$pkg" -v symbols="$target/aapt-symbols/R.txt" '
      BEGIN { while ((getline line < symbols) > 0) { split(line, f, " "); key = f[2] " " f[3];
                v = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); have[key] = v; kind[key] = f[1] } }
      { key = $2 " " $3; if (!(key in have)) { missing++; next } if (seen[key]++) next;
        types[$2] = types[$2] "    public static final " kind[key] " " $3 " = " have[key] ";\n" }
      END { print "package " pkg ";\n\npublic final class R {"
            for (t in types) print "  public static final class " t " {\n" types[t] "  }"
            print "}"
            if (missing) print "R for " pkg ": " missing " symbols not in the app R" > "/dev/stderr" }' \
      > "$dir/R.java"
  done
fi

# 4. Where Robolectric finds the manifest and the resources.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$apk
EOF
