#!/usr/bin/env bash
# The start (README, "Start"): the example game under Robolectric with the backend stand-in and the
# push broker; the arguments are the steps, e.g. ./start.sh init login tap:wy_visitor_login_iv pay
set -euo pipefail
cd "$(dirname "$0")"
(exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null || "$(command -v mosquitto || echo /usr/sbin/mosquitto)" -d -p 1883
mvn -B -q -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
# Robolectric's notes on framework themes and on newer SDKs are left out.
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/start.classpath)" \
    com.lorlenix.example.Start "$@" 2>&1 | grep -v -e '^Invalid ID 0x00000000\.$' -e 'requires Java 21'
