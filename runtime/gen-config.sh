#!/bin/bash
# gen-config.sh PLUGINS_DIR CONFIG_DIR [APP]  -> writes CONFIG_DIR/config.ini listing every OSGi bundle in PLUGINS_DIR (both plug-ins started)
set -e
P=$(cd "$1" && pwd); C="$2"; APP="${3:-org.eclipse.ui.ide.workbench}"
mkdir -p "$C"
bundles=()
fw=""
for j in "$P"/*.jar; do
  mf=$(unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a;N;$!ba;s/\n //g')
  bsn=$(echo "$mf" | grep -i '^Bundle-SymbolicName:' | cut -d: -f2- | cut -d';' -f1 | tr -d ' ')
  [ -z "$bsn" ] && { echo "skip non-bundle $(basename $j)" >&2; continue; }
  if [ "$bsn" = org.eclipse.osgi ]; then fw="$j"; continue; fi
  case "$bsn" in
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s="@2:start";;
    org.eclipse.core.runtime|org.eclipse.equinox.app) s="@4:start";;
    com.soltano.core|com.soltano.core.library) s="@start";;
    *) s="";;
  esac
  bundles+=("reference:file:$j$s")
done
{
  echo "osgi.framework=file:$fw"
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework.extensions="
  echo "org.osgi.framework.system.packages.extra=com.sun.tools.javac"
  echo "eclipse.application=$APP"
  echo "eclipse.consoleLog=true"
  echo "osgi.checkConfiguration=true"
} > "$C/config.ini"
echo "$fw"
