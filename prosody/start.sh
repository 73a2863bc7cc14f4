#!/bin/bash
# Starts the project's prosody (prosody/prosody.cfg.lua) unless something already listens on 127.0.0.1:5222,
# then waits until it does. Data, pid and log: target/prosody/.
cd "$(dirname "$0")/.." || exit 1

listening() {
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}

if ! listening; then
	mkdir -p target/prosody
	prosody --config "$PWD/prosody/prosody.cfg.lua" -D || exit 1
elif ! { [ -f target/prosody/prosody.pid ] && kill -0 "$(cat target/prosody/prosody.pid)" 2>/dev/null; }; then
	echo "warning: 127.0.0.1:5222 is taken by a server not started with prosody/prosody.cfg.lua" \
		"(e.g. the system's prosody service); the app expects VirtualHost im.app.example" >&2
fi

i=0
while ! listening; do
	i=$((i + 1))
	if [ "$i" -gt 100 ]; then
		echo "prosody did not start listening on 127.0.0.1:5222; see target/prosody/prosody.log" >&2
		exit 1
	fi
	sleep 0.1
done
echo "prosody listening on 127.0.0.1:5222"
