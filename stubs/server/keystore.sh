#!/usr/bin/env bash
# Makes the stand-in server's HTTPS key (self-signed, for the app's fixed https hosts) unless it is there.
# The same file is the trust store of the JVM that runs the app: -Djavax.net.ssl.trustStore=<it>.
# Usage: keystore.sh <keystore file>
set -euo pipefail
[ -f "$1" ] && exit 0
mkdir -p "$(dirname "$1")"
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=pn.voipapp.example" -ext "SAN=dns:pn.voipapp.example,dns:api.voipapp.example" \
    -storetype PKCS12 -keystore "$1" -storepass changeit -keypass changeit
