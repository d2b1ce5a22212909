#!/usr/bin/env bash
# Starts the store server stand-in (server.StoreServer) in the background, then the MIDlet
# com.sonyericsson.gsb.GsbMIDletHS in MicroEmulator's window with the descriptor gsb.jad, and stops
# the server when the emulator closes. Builds first when the build is missing or older than the
# sources.
#
#   ./run.sh [--headless]        (--headless: org.microemu.app.Headless instead of the window)
#
# Environment (defaults in brackets; an empty value leaves that phone property unset):
#   PORT [8480]            port of the store stand-in; gsb.jad's ":8480/" URLs are pointed at it
#   RAT [UMTS] MCC [240] MNC [01] CMCC [240] CMNC [01] ISONHOMEPLMN [true] STATUS []
#                          -> com.sonyericsson.net.rat/.mcc/.mnc/.cmcc/.cmnc/.isonhomeplmn/.status
#   JAVA_PLATFORM [JP-8.4] -> com.sonyericsson.java.platform
#   LOCALE [en-GB]         -> microedition.locale; MicroEmulator gives a MIDlet only the language
#                          of the JVM's default locale, so this sets -Duser.language/-Duser.country
#   RMS [memory]           record stores: memory (fresh each run) or file (kept in ~/.microemulator)
# Under Xvfb here: xvfb-run -a -s '-screen 0 800x600x24' ./run.sh
set -e
cd "$(dirname "$0")"

if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml gsb.jad src stubs -newer target/classpath.txt -print -quit 2>/dev/null)" ]; then
    mvn -q -B -DskipTests package org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
        -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
fi
CP="target/classes:$(cat target/classpath.txt)"

PORT=${PORT:-8480}
if (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; then
    echo "port $PORT is in use (another store stand-in?); stop it or set PORT" >&2
    exit 1
fi
java -cp "$CP" server.StoreServer "$PORT" stubs/data/server &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break
    kill -0 $SERVER 2>/dev/null || exit 1
    sleep 0.1
done

sed "s#:8480/#:$PORT/#g" gsb.jad > target/run.jad

PROPS=()
add() { if [ -n "$2" ]; then PROPS+=("-D$1=$2"); fi; }
add com.sonyericsson.net.rat "${RAT-UMTS}"
add com.sonyericsson.net.mcc "${MCC-240}"
add com.sonyericsson.net.mnc "${MNC-01}"
add com.sonyericsson.net.cmcc "${CMCC-240}"
add com.sonyericsson.net.cmnc "${CMNC-01}"
add com.sonyericsson.net.isonhomeplmn "${ISONHOMEPLMN-true}"
add com.sonyericsson.net.status "${STATUS-}"
add com.sonyericsson.java.platform "${JAVA_PLATFORM-JP-8.4}"
add microedition.locale "${LOCALE-en-GB}"

MAIN=org.microemu.app.Main
if [ "$1" = "--headless" ]; then
    MAIN=org.microemu.app.Headless
    PROPS+=(-Djava.awt.headless=true)
fi
# The MIDlet runs on the system class loader, so that the homescreen stand-in, as the host,
# can paint the standby wallpaper behind it; its System.getProperty sees the -D properties above.
java "${PROPS[@]}" -cp "$CP" $MAIN --device stubs/device/device.xml --rms "${RMS:-memory}" --appclassloader system com.sonyericsson.gsb.GsbMIDletHS --propertiesjad target/run.jad
