#!/bin/bash
# Installs PostgreSQL from Debian when missing, starts it and makes the database and user.
set -e
if ! command -v pg_ctlcluster >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
VERSION=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$VERSION" main start 2>/dev/null || service postgresql start
until su postgres -c "pg_isready -q"; do sleep 1; done
su postgres -c "psql -tc \"SELECT 1 FROM pg_roles WHERE rolname='psapp'\"" | grep -q 1 ||
    su postgres -c "psql -c \"CREATE USER psapp WITH PASSWORD 'psapp'\""
su postgres -c "psql -tc \"SELECT 1 FROM pg_database WHERE datname='psapp'\"" | grep -q 1 ||
    su postgres -c "psql -c \"CREATE DATABASE psapp OWNER psapp\""
