#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs copied to target/aar onto the class path,
# makes R with Debian's aapt for the app and every package whose R the code names, turns
# src/main/aidl into Java with Debian's aidl, and builds the C stand-in of the dictionary
# engine (stubs/jni) into target/native.
set -e
T=${1:-target}; mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/aidl $T/native
res=(); pk=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $T/aar-test/*.aar; do unzip -q -o -p "$a" classes.jar > $T/t.jar; unzip -q -o $T/t.jar -d $T/test-classes -x "META-INF/*" 2>/dev/null || true; done
extra=$(IFS=:; echo "${pk[*]}:cn.dravaren.fdslite")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read f; do aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"; done
fi
if ls stubs/jni/*.c >/dev/null 2>&1; then
  JH=$(dirname $(dirname $(readlink -f $(which javac))))
  gcc -O2 -shared -fPIC -I$JH/include -I$JH/include/linux -o $T/native/libJwarEngineJNI.so stubs/jni/*.c
fi
