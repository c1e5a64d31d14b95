#!/bin/bash
# start.sh : builds the runtime (runtime/product/target/plugins) and starts the Eclipse IDE workbench with both
# plug-ins, on $DISPLAY, or on an Xvfb of its own when there is none. Extra arguments go to the workbench.
set -eu
HERE=$(cd "$(dirname "$0")" && pwd); ROOT=$(dirname "$HERE")
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
OUT=$ROOT/runtime/target; mkdir -p "$OUT"
[ -n "${SKIP_BUILD:-}" ] || (cd "$ROOT" && mvn -B -q -DskipTests package)
PLUGINS=$ROOT/runtime/product/target/plugins
FW=$("$HERE/gen-config.sh" "$PLUGINS" "$OUT/config")
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:77
  if ! xdpyinfo >/dev/null 2>&1; then
    Xvfb $DISPLAY -screen 0 1280x900x24 -nolisten tcp > "$OUT/xvfb.log" 2>&1 &
    XPID=$!; trap 'kill $XPID 2>/dev/null' EXIT; sleep 1
  fi
fi
"$JAVA" -Xmx1g -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-*.jar)" -framework "file:$FW" -install "file:$(dirname "$PLUGINS")/" \
  -configuration "file:$OUT/config/" -data "${WORKSPACE:-$OUT/workspace}" -consoleLog -nosplash -perspective com.soltano.core.perspective "$@"
