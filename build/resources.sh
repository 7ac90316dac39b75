#!/bin/bash
# Runs in Maven's generate-sources phase (pom.xml): unpacks the AARs that the dependency plugin
# copied to target/aars, puts their classes on the class path (target/classes), links the app's
# resources with theirs through Debian's aapt into R and target/resources.ap_, and writes
# BuildConfig. It also writes the hosts file and key store that point the app's server names at
# the replacement servers of stubs/ on this machine.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $GEN $T/aar
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PACKAGES+=("$pkg")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I $FRAMEWORK -J $GEN --extra-packages "$EXTRA" "${ASSETS[@]}" \
    -F $T/resources.ap_

mkdir -p $GEN/tr/gov/elbedor/namazvakti
cat > $GEN/tr/gov/elbedor/namazvakti/BuildConfig.java <<JAVA
package tr.gov.elbedor.namazvakti;

public final class BuildConfig {
    public static final boolean DEBUG_MODE = ${2:-false};
    public static final String APPLICATION_ID = "tr.gov.elbedor.namazvakti";
}
JAVA

# Replacement servers (stubs/replacement): a hosts file that points the app's server names at this
# machine (-Djdk.net.hosts.file), and a key store whose certificate names the https ones; the
# tests trust it and the server serves with it.
HOSTS="www.service.example api.times.example maps.googleapis.com images.example"
echo "127.0.0.1 localhost $HOSTS" > $T/hosts
if [ ! -f $T/replacement.jks ]; then
    keytool -genkeypair -keystore $T/replacement.jks -storetype PKCS12 -storepass changeit \
        -alias replacement -keyalg RSA -keysize 2048 -validity 3650 -dname CN=replacement \
        -ext SAN=$(printf 'dns:%s,' $HOSTS | sed 's/,$//') 2>/dev/null
fi
