#!/usr/bin/env bash
# Starts the stand-in backend (stubs/server/src/backend/StandInBackend.java): the tconnect server on
# http://127.0.0.1:18080/ (the app's shipped server setting) and the push and geo-ip hosts on
# https port 443 (needs root). The app's JVM then takes
#   -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit
# Usage: stubs/server/run.sh [keystore]   (default: target/standin-keystore.p12)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
keystore=${1:-$here/../../target/standin-keystore.p12}
bash "$here/keystore.sh" "$keystore"
exec java "$here/src/backend/StandInBackend.java" "$here/data" "$keystore"
