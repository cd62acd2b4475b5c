#!/usr/bin/env bash
# Prepares an Android (support-library era) app for a plain Maven build:
#   1. explodes every AAR dependency Maven resolved (lists written by
#      maven-dependency-plugin:build-classpath into target/aar-main.txt / target/aar-test.txt),
#   2. unzips their classes.jar (+ libs/*.jar) into target/classes (main AARs)
#      or target/test-classes (test-only AARs such as androidx.test:monitor),
#   3. runs Debian's aapt (v1) over src/main/res + every main AAR's res/ to produce
#      R.java for the app package and for every library package (--extra-packages)
#      and the binary resources apk Robolectric loads,
#   4. writes com/android/tools/test_config.properties for Robolectric.
# Usage: tools/android-prep.sh <project basedir> <app package> [extra R packages a:b]
set -euo pipefail

BASEDIR=${1:?basedir}
APP_PACKAGE=${2:?app package}
EXTRA_PACKAGES=${3:-}
cd "$BASEDIR"

FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
EXPLODED=$T/aar-exploded
GEN_SRC=$T/generated-sources/aapt
GEN_TEST_RES=$T/generated-test-resources/robolectric
RES_APK=$T/android/resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$EXPLODED" "$GEN_SRC" "$GEN_TEST_RES" "$T/android"
mkdir -p "$EXPLODED" "$GEN_SRC" "$GEN_TEST_RES/com/android/tools" "$T/android" "$T/classes" "$T/test-classes"

res_args=()      # -S <dir> for every main AAR with resources, in dependency order
asset_args=()    # -A <dir> for every main AAR with assets
packages=()      # every main AAR's manifest package -> --extra-packages

# $1 = list file (':'-separated paths, as written by build-classpath), $2 = class output dir, $3 = main|test
explode() {
  local list=$1 dest=$2 kind=$3 aar name dir jar pkg aars=()
  [ -s "$list" ] || return 0
  IFS=':' read -r -a aars < "$list" || true  # one ':'-separated line, no trailing newline, in Maven's dependency order
  for aar in "${aars[@]}"; do
    # artifactIds are not unique (android.arch.lifecycle:runtime vs android.arch.core:runtime):
    # prefix the last groupId segment
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
    dir=$EXPLODED/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # META-INF excluded: avoids clobbering/merging manifests and *.kotlin_module noise
      # exit 11: the jar holds nothing but META-INF (some AARs ship an empty classes.jar)
      { unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>&1 || [ $? = 11 ]; } | { grep -v 'excluded filename not matched' >&2 || true; }
    done
    if [ "$kind" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
      fi
      if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
        asset_args+=(-A "$dir/assets")
      fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 || true)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
}

explode "$T/aar-main.txt" "$T/classes" main
explode "$T/aar-test.txt" "$T/test-classes" test

extra=$(printf '%s\n' "${packages[@]}" ${EXTRA_PACKAGES//:/ } | { grep -vx "$APP_PACKAGE" || true; } | sort -u | paste -sd: -)
extra_args=()
if [ -n "$extra" ]; then extra_args=(--extra-packages "$extra"); fi

# the app's own assets first, then the libraries'
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets "${asset_args[@]}"); fi

# First -S wins on conflicts: the app's own res must come first.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN_SRC" \
  -F "$RES_APK"

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF

echo "android-prep: $(( ${#res_args[@]} / 2 )) AAR res dirs; R classes for $APP_PACKAGE and ${extra//:/ }"
