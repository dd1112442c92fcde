#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. stages src/main/java into target/staged-src without the files the pom lists as out of the build;
#  2. unpacks every AAR's classes onto the class paths (test-only AARs into target/test-classes);
#  3. links the app's resources with every AAR's through aapt, which writes the R classes of the app,
#     of its other modules and of the libraries, compiled here into target/classes;
#  4. writes the test_config.properties through which Robolectric finds the manifest and resources.
# Usage: prepare.sh APP_PACKAGE EXTRA_R_PACKAGES(colon separated) OUT_OF_BUILD(one path a line)
set -euo pipefail
app_package=$1
extra_packages=$2
out_of_build=$3
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "prepare.sh: installing aapt and android-framework-res" >&2
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# 1. Sources in the build.
staged=$target/staged-src
rm -rf "$staged"
mkdir -p "$target"
cp -al "$root/src/main/java" "$staged"
while read -r path; do
  [ -n "$path" ] && rm -rf "${staged:?}/$path"
done <<< "$out_of_build"

# 2. AAR classes and resources.
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
packages=()
res_dirs=()
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt (Android 10) rejects a few newer forms: rewrite them in the unpacked copy.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr )format="[^"]*" (name="android:[^"]+")#\1\2#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#android:lStar#android_lStar#g'
    fi
    touch "$dir/.done"
  fi
  if [ -f "$target/aar/runtime/$name.aar" ]; then dest=$target/classes; else dest=$target/test-classes; fi
  stamp=$dest/.aar-$name
  if [ ! -f "$stamp" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    touch "$stamp"
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
done

# 3. Resources and R classes.
gen=$target/generated-r
rm -rf "$gen"; mkdir -p "$gen"
extra=$extra_packages
for p in "${packages[@]}"; do extra="$extra:$p"; done
app_res=()
[ -d "$root/src/main/res" ] && app_res=(-S "$root/src/main/res")
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_dirs[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$framework" -J "$gen" -F "$target/resources.ap_"
find "$gen" -name '*.java' > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$target/classes" @"$target/r-sources.txt"

# 4. Robolectric's resource configuration.
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
