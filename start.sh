#!/usr/bin/env bash
# Starts the web API stand-in (stubs/server/ApiServer.java), then the app against it under
# Robolectric (src/test/java/.../Start.java), and stops the server when the app's run ends.
# Usage: ./start.sh [user:password]   (PORT picks the server's port, 8765 by default)
set -euo pipefail
cd "$(dirname "$0")"
port="${PORT:-8765}"
java stubs/server/ApiServer.java "$port" &
server=$!
trap 'kill "$server"' EXIT
until (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dapi="http://127.0.0.1:$port/api/" -Dlogin="${1:-}"
