#!/usr/bin/env bash
# Builds the show if needed, serves target/show on localhost and plays it in IcedTea-Web's javaws;
# the server ends when the window closes. PORT (default 8098) is the port it serves on.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8098}
if [ ! -f target/show/ass98.jar ] || [ -n "$(find src pom.xml -newer target/show/ass98.jar)" ]; then
	mvn -B -q package -DskipTests
fi
sed -i "s|http://localhost:[0-9]*/|http://localhost:$port/|" target/show/ass98.jnlp
python3 -m http.server -b 127.0.0.1 -d target/show "$port" >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
javaws -Xnofork "http://localhost:$port/ass98.jnlp"
