-- The iAgent database: schema and the reference rows the code needs.
-- Run as the database's root user: mariadb -u root < src/main/sql/iagent.sql
CREATE DATABASE IF NOT EXISTS iagent CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'iagent'@'localhost' IDENTIFIED BY 'iagent';
GRANT ALL PRIVILEGES ON iagent.* TO 'iagent'@'localhost';
USE iagent;

CREATE TABLE IF NOT EXISTS package (
  id INT AUTO_INCREMENT PRIMARY KEY,
  url VARCHAR(255),
  type VARCHAR(50),
  status VARCHAR(255)
);
