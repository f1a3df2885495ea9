#!/usr/bin/env bash
# The start command: starts the backend stand-in on the loopback address, then runs the app under Robolectric
# (Application, then ActivityMain) as a device would, following a steps file (see src/test/java/.../Start.kt).
#   scripts/start.sh [steps-file] [--keep DIR] [--stopped] [--tablet]
# --keep DIR keeps the app's data (and the backend's) in DIR between runs; --stopped leaves the backend off;
# --tablet starts on a tablet's landscape screen.
set -euo pipefail
cd "$(dirname "$0")/.."
steps=""; keep=""; stopped=""; tablet=""
while [ $# -gt 0 ]; do
  case $1 in
    --keep) keep=$(realpath -m "$2"); shift ;;
    --stopped) stopped=1 ;;
    --tablet) tablet=true ;;
    *) steps=$(realpath "$1") ;;
  esac
  shift
done
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
state=${keep:+$keep/server}; state=${state:-$(mktemp -d)}; mkdir -p "$state"
if [ -z "$stopped" ]; then
  python3 stubs/server/server.py --port "$port" --state "$state" > "$state.log" 2>&1 &
  server=$!; trap 'kill $server' EXIT
  sleep 1
fi
mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dstart.server="http://127.0.0.1:$port/" -Dstart.steps="$steps" -Dstart.keep="${keep:+$keep/app}" -Dstart.tablet="$tablet" \
  -Dsurefire.printSummary=false -Dsurefire.useFile=false
