#!/usr/bin/env bash
# Builds everything and runs all tests. Installs and starts MariaDB (for the MySQL storage test) when missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mysqladmin --protocol=socket ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin --protocol=socket ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql --protocol=socket -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS geekcos_test;
CREATE USER IF NOT EXISTS 'geekcos'@'127.0.0.1' IDENTIFIED BY 'geekcos';
GRANT ALL PRIVILEGES ON geekcos_test.* TO 'geekcos'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mvn -B -ntp verify
