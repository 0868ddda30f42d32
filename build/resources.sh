#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs, puts their classes on the class path and
# compiles the app's and the libraries' resources with aapt into R and target/resources.ap_.
# Arguments: the main AARs and the test-only AARs (each a ':'-separated list), framework-res.apk.
set -euo pipefail
main_aars=$1 test_aars=$2 framework=$3
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

res_dirs=() asset_dirs=() packages=()
unpack() { # unpack AAR CLASSES_DIR
    local name dir
    name=$(basename "$1" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
        done
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    [ -d "$dir/assets" ] && asset_dirs+=(-A "$dir/assets")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
}
IFS=: read -r -a aars <<< "$main_aars"
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
library_packages=$(IFS=:; echo "${packages[*]}")
IFS=: read -r -a aars <<< "$test_aars"
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/test-classes"; done

# aapt 1 refuses forward @id references that the libraries make: declare every @+id first.
mkdir -p "$target/aapt-ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$target"/aar/*/res 2>/dev/null \
        | sort -u | sed 's|@+id/\(.*\)|    <item type="id" name="\1"/>|'
    echo '</resources>'
} > "$target/aapt-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_dirs[@]}" -S "$target/aapt-ids" \
    -A src/main/assets "${asset_dirs[@]}" \
    --extra-packages "$library_packages" \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"

# Robolectric reads the manifest and the resources from this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.alpha.flowfree
PROPS
