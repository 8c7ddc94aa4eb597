#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project dir.
# 1) unzips every target/aars/*.aar into target/aar/<name>/ and copies its classes.jar (+ libs/*.jar)
#    into target/classes, which javac, kotlinc and surefire all have on their class path
# 2) runs Debian's aapt over src/main/res + every AAR's res/ -> R.java for the app and every
#    library package that has resources, and target/resources.ap_ (binary resources for Robolectric)
# 3) writes com/android/tools/test_config.properties for Robolectric
# Skips all of it when target/resources.ap_ is newer than pom.xml, the manifest and src/main/res.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
GEN=$T/generated-sources/r
if [ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res -newer "$T/resources.ap_" | head -1)" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$T/assets"

res_args=(); pkgs=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  # rewrite what only aapt2 accepts: <id name=x/>, format= on android: attrs, forward @id/ refs
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
done
for d in "$T"/aar/*/; do
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an R class only for libraries that have resources (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.lorrilix.prideplex
PROPS
echo "android-res.sh: $(ls -d "$T"/aar/*/ | wc -l) AARs, R classes: $(find "$GEN" -name R.java | wc -l)"
