#!/usr/bin/env bash
# Stand-in for the modem's TFTP server: Debian's tftpd-hpa on 127.0.0.1 port 69 only. Uploads
# create or overwrite files in /tmp/modem-flash, which stands in for the modem's flash.
set -e
mkdir -p /tmp/modem-flash
chmod 777 /tmp/modem-flash
exec /usr/sbin/in.tftpd --listen --address 127.0.0.1:69 --create --permissive --umask 000 --secure /tmp/modem-flash
