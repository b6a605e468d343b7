#!/bin/bash
# Prepares this machine for building, running and testing the app: installs what a clean
# Debian machine lacks (aapt, the framework resources it links against, MariaDB), starts
# MariaDB on 127.0.0.1:3306 and creates the app's database from src/main/sql/schema.sql plus the
# sample rows in stubs/sample-data.sql. The build and tests reach it through the gameinformer.db.*
# settings in pom.xml.
set -e
cd "$(dirname "$0")"
DB=${GAMEINFORMER_DB:-gameinformer}

need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v mariadbd >/dev/null || need+=(mariadb-server mariadb-client)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
    (mariadbd-safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/gameinformer-mariadb.log 2>&1 &)
    for i in $(seq 1 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb <<SQL
DROP DATABASE IF EXISTS $DB;
CREATE DATABASE $DB DEFAULT CHARACTER SET cp1251;
CREATE USER IF NOT EXISTS 'gameinformer'@'localhost' IDENTIFIED BY 'gameinformer';
CREATE USER IF NOT EXISTS 'gameinformer'@'127.0.0.1' IDENTIFIED BY 'gameinformer';
GRANT ALL ON $DB.* TO 'gameinformer'@'localhost';
GRANT ALL ON $DB.* TO 'gameinformer'@'127.0.0.1';
SQL
mariadb --default-character-set=utf8mb4 $DB < src/main/sql/schema.sql
mariadb --default-character-set=utf8mb4 $DB < stubs/sample-data.sql
echo "MariaDB ready: database $DB on 127.0.0.1:3306"
