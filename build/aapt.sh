#!/usr/bin/env bash
# Unpacks every AAR Maven resolved (list in target/aar/aars.txt, written by
# dependency:build-classpath), runs Debian's aapt v1 on app + AAR resources, and
# unpacks the AARs' classes.jar and libs/*.jar into target/classes, which Maven puts
# first on both the compile and the test class path.
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:-target}          # the build directory (mvn -Dbuild.dir=...), relative or absolute
cd "$BASE"
OUT=$(realpath -m "$OUT")
T=$OUT/aar
FW=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}   # Android 10 (API 29)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# the copy of the sources in the build is made anew by maven-resources-plugin right after this script
rm -rf "$T/x" "$OUT/generated-sources/r" "$OUT/included-src"
mkdir -p "$T/x" "$OUT/classes" "$OUT/generated-sources/r"
S=() ; PKGS=()
i=0
IFS=':' read -r -a AARS < "$T/aars.txt" || true   # the file has no final newline
for f in "${AARS[@]}"; do
  [ -n "$f" ] || continue
  i=$((i+1)); d="$T/x/$(printf '%03d' $i)-$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  # classes: classes.jar + libs/*.jar (-o: a changed AAR version overwrites; run
  # `mvn clean` after dropping an AAR, its classes would linger in target/classes)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 fixes: <id name=x/> (aapt2 shorthand; lifecycle 2.3, savedstate 1.1) and
    # format= on android: attrs (constraintlayout 2.x: "Attribute android:translationX has already been defined")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 does not resolve a forward @id/x (material 1.4.0 layouts): make it @+id/x
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
  # an R class for every library whose R.txt is non-empty (as the Android Gradle plugin does)
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  -S src/main/res "${S[@]}" "${A[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"

# Robolectric's "build system API": read from the test class path
mkdir -p "$OUT/generated-test-resources/com/android/tools"
cat > "$OUT/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
echo "aapt.sh: ${#AARS[@]} AARs, $(( ${#S[@]} / 2 )) res dirs, R for: $EXTRA"
