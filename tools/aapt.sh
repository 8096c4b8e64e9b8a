#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Arguments:
#   $1 project basedir   $2 build directory (target)
# Inputs : target/aar-main.txt, target/aar-test.txt (AAR paths, written by dependency:build-classpath)
# Outputs: target/aars/<name>/        unpacked AARs
#          target/classes             classes.jar (+ libs/*.jar) of compile-scope AARs
#          target/test-classes        classes.jar of test-only AARs (androidx.test:monitor, ...)
#          target/generated-sources/aapt      R.java for the app package and every AAR package
#          target/app-res.apk                 compiled resources + manifest + assets (for Robolectric)
#          target/generated-test-resources/aapt/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt or framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
TRES=$OUT/generated-test-resources/aapt/com/android/tools
rm -rf "$OUT/aars" "$GEN" "$TRES"
mkdir -p "$OUT/aars" "$GEN" "$TRES" "$OUT/classes" "$OUT/test-classes"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
unpack() {  # $1 aar path, $2 class output dir
  local aar=$1 dest=$2 name d pkg j
  name=$(basename "$aar" .aar); d=$OUT/aars/$name
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$d/res" ]; then
    # aapt (v1) rejects two things aapt2 accepts in AAR values files:
    #  <id name="x"/>  -> <item type="id" name="x"/>
    #  <attr format=".." name="android:foo"/> (re-declared format of a framework attr) -> drop the format
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
      s{<attr\s+(name="android:[^"]+")\s+format="[^"]*"}{<attr $1}g;'
    #  aapt (v1) can't resolve an @id/x that is used before its @+id/x in a layout:
    #  declare every @+id of the AAR's xml files as an id value
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      comm -23 \
        <(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" --include='*.xml' | sed 's|@+id/||' | sort -u) \
        <(grep -rhoE 'type="id" name="[^"]+"' "$d/res" | sed 's/.*name="//; s/"//' | sort -u) \
        | sed 's|.*|    <item type="id" name="&"/>|'
      echo "</resources>"; } > "$d/zz_aapt_ids.xml"
    mkdir -p "$d/res/values" && mv "$d/zz_aapt_ids.xml" "$d/res/values/"
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  return 0
}
for aar in $(split "$OUT/aar-main.txt"); do unpack "$aar" "$OUT/classes"; done
for aar in $(split "$OUT/aar-test.txt"); do
  grep -qF "$aar" "$OUT/aar-main.txt" || unpack "$aar" "$OUT/test-classes"
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/app-res.apk"
set +x
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
cat > "$TRES/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/app-res.apk
android_custom_package=$APP_PKG
PROPS
