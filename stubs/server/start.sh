#!/bin/bash
# Starts the stand-in for the provider's backend (StandInServer.java, data in data.txt) for runs and tests.
# Usage: start.sh <build dir> [--foreground]
# Makes, if absent, <build dir>/tls/server.p12 (self-signed, SAN localhost, acache.localhost, 127.0.0.1),
# trust.p12 and server.crt (the certificate to trust) and hosts (for -Djdk.net.hosts.file); stops a server a
# previous run left (<build dir>/server.pid); starts the server on $PORT (default 8443). In the background
# (default) it waits until the server listens, then exits 0; the server stops when the process that ran this
# script ($PARENT_PID, default the parent process) ends. Log: <build dir>/server.log.
# With --foreground the server runs in this process until it is stopped.
set -e
[ -n "$1" ] || { echo "usage: $0 <build dir> [--foreground]" >&2; exit 2; }
mkdir -p "$1/tls"
dir=$(cd "$1" && pwd)
here=$(cd "$(dirname "$0")" && pwd)
port=${PORT:-8443}
tls=$dir/tls
if [ ! -f "$tls/server.p12" ] || [ ! -f "$tls/trust.p12" ]; then
	rm -f "$tls/server.p12" "$tls/trust.p12" "$tls/server.crt"
	keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
		-ext SAN=dns:localhost,dns:acache.localhost,ip:127.0.0.1 -storetype PKCS12 \
		-keystore "$tls/server.p12" -storepass changeit -keypass changeit
	keytool -exportcert -rfc -alias stand-in -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.crt" >/dev/null
	keytool -importcert -noprompt -alias stand-in -file "$tls/server.crt" -storetype PKCS12 \
		-keystore "$tls/trust.p12" -storepass changeit >/dev/null
fi
[ -f "$tls/hosts" ] || echo "127.0.0.1 localhost acache.localhost" > "$tls/hosts"

pidfile=$dir/server.pid
if [ -f "$pidfile" ]; then
	old=$(cat "$pidfile")
	if [ -n "$old" ] && grep -qa StandInServer "/proc/$old/cmdline" 2>/dev/null; then
		kill "$old"
		for i in $(seq 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.2; done
	fi
	rm -f "$pidfile"
fi

cmd=(java -Djava.awt.headless=true "$here/StandInServer.java" "$here/data.txt" "$tls/server.p12" "$port")
if [ "$2" = --foreground ]; then
	echo $$ > "$pidfile"
	exec "${cmd[@]}"
fi
log=$dir/server.log
nohup "${cmd[@]}" "${PARENT_PID:-$PPID}" > "$log" 2>&1 < /dev/null &
pid=$!
echo $pid > "$pidfile"
for i in $(seq 120); do
	if ! kill -0 $pid 2>/dev/null; then
		echo "stand-in server did not start:" >&2; cat "$log" >&2; rm -f "$pidfile"; exit 1
	fi
	if grep -q '^listening' "$log" && (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then exit 0; fi
	sleep 0.5
done
echo "stand-in server not listening on port $port after 60 s" >&2
kill $pid; rm -f "$pidfile"; exit 1
