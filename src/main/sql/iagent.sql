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

-- survey
CREATE TABLE IF NOT EXISTS survey_hibernate_sequence (next_val BIGINT);
INSERT INTO survey_hibernate_sequence SELECT 1 FROM DUAL WHERE NOT EXISTS (SELECT * FROM survey_hibernate_sequence);
CREATE TABLE IF NOT EXISTS survey_datatype (
  id INT PRIMARY KEY,
  type VARCHAR(50) NOT NULL
);
INSERT IGNORE INTO survey_datatype (id, type) VALUES
  (1, 'TextBox'), (2, 'CheckBox'), (3, 'List'), (4, 'RadioButton'), (5, 'ComboBox');
CREATE TABLE IF NOT EXISTS survey (
  id INT PRIMARY KEY,
  created_date DATETIME,
  modified_date DATETIME
);
CREATE TABLE IF NOT EXISTS survey_page (
  id INT PRIMARY KEY,
  survey_id INT NOT NULL REFERENCES survey (id)
);
CREATE TABLE IF NOT EXISTS survey_group (
  id INT PRIMARY KEY,
  page_id INT NOT NULL REFERENCES survey_page (id)
);
CREATE TABLE IF NOT EXISTS survey_question (
  id INT PRIMARY KEY,
  datatype_id INT NOT NULL REFERENCES survey_datatype (id),
  group_id INT NOT NULL REFERENCES survey_group (id),
  question VARCHAR(200) NOT NULL
);
CREATE TABLE IF NOT EXISTS survey_question_answers (
  id INT PRIMARY KEY,
  question_id INT NOT NULL REFERENCES survey_question (id)
);
CREATE TABLE IF NOT EXISTS survey_dyna_contact_field (
  id INT PRIMARY KEY,
  survey_id INT NOT NULL REFERENCES survey (id),
  datatype_id INT NOT NULL REFERENCES survey_datatype (id)
);
CREATE TABLE IF NOT EXISTS survey_dyna_contact_field_multi_values (
  id INT PRIMARY KEY,
  field_id INT NOT NULL REFERENCES survey_dyna_contact_field (id),
  value VARCHAR(100) NOT NULL
);
CREATE TABLE IF NOT EXISTS survey_call_details_map (
  id INT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS survey_contact_info (
  id INT PRIMARY KEY,
  dyna_field_id INT NOT NULL REFERENCES survey_dyna_contact_field (id),
  calldetails_id INT NOT NULL REFERENCES survey_call_details_map (id),
  value VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS survey_contact_multivalue_relation (
  contact_id INT NOT NULL REFERENCES survey_contact_info (id),
  field_multivalue_id INT NOT NULL REFERENCES survey_dyna_contact_field_multi_values (id),
  PRIMARY KEY (contact_id, field_multivalue_id)
);
CREATE TABLE IF NOT EXISTS survey_answers (
  id INT PRIMARY KEY,
  question_id INT NOT NULL REFERENCES survey_question (id),
  calldetails_id INT NOT NULL REFERENCES survey_call_details_map (id)
);
CREATE TABLE IF NOT EXISTS survey_answer_quet_ans_rel (
  answer_id INT NOT NULL REFERENCES survey_answers (id),
  question_answers_id INT NOT NULL REFERENCES survey_question_answers (id),
  PRIMARY KEY (answer_id, question_answers_id)
);
