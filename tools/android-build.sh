#!/bin/sh
# Android build steps Maven has no plugin for: unpack the support AARs, generate R with aapt, compile AIDL.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/aidl
RES=""
PKGS=com.realsil.sdk.bbpro
for kind in main test; do
    for f in $T/aar-files/$kind/*.aar; do
        [ -e "$f" ] || continue
        d=$T/aar/$(basename "$f" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -q -o "$f" -d "$d"
            out=$T/classes; [ $kind = test ] && out=$T/test-classes
            [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
        fi
        if [ $kind = main ] && [ -d "$d/res" ]; then
            RES="$RES -S $d/res"
            PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
for f in $(grep -rl '^interface\|^oneway interface' src/main/aidl); do
    aidl --lang=java -I src/main/aidl -I src/main/aidl-stubs -o $T/generated-sources/aidl "$f"
done
