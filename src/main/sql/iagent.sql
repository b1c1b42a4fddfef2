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

-- ticketing
CREATE TABLE IF NOT EXISTS dyna_combobox_value (value_id integer not null, value varchar(1000) not null, value_ar varchar(1000), field_id integer, primary key (value_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dyna_field (field_id integer not null, dependency integer, dependency_impl_class varchar(1000), display_name varchar(200), field_name varchar(100) not null, field_type varchar(50), impl_class varchar(1000), position integer, site_id integer not null, primary key (field_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dyna_field_history (dyna_field_history_id integer not null, value varchar(100), field_id integer not null, history_id integer, primary key (dyna_field_history_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS dyna_field_value (value varchar(100), ticket_id bigint not null, field_id integer not null, primary key (field_id, ticket_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS group_stake_holder (stk_id integer not null, email_id varchar(200) not null, group_id integer not null, primary key (stk_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS group_user (user_id varchar(50) not null, user_type varchar(50), group_id integer not null, primary key (group_id, user_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS holidays (id integer not null, site_id integer not null, value varchar(8) not null, primary key (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS media_history (id integer not null, context varchar(100), media_type varchar(20) not null, message longtext, sent_on datetime(3) not null, sent_to varchar(200) not null, ticket_id bigint, primary key (id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS severity (severity_id integer not null, severity varchar(20) not null, severity_ar varchar(20), group_id integer not null, primary key (severity_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS site (site_id integer not null, created_on datetime, is_active bit, last_modified_on datetime, modified_by varchar(50), site_name varchar(100) not null, primary key (site_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS site_properties (property_id integer not null, category varchar(100), description varchar(1000), display_name varchar(200), display_name_ar varchar(200), property varchar(100) not null, value varchar(2000), site_id integer, primary key (property_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS sla_values (sla_id integer not null, emails varchar(2000), esc_lvl integer not null, impl_class varchar(1000) not null, mobiles varchar(2000), sla integer not null, users varchar(2000), severity_id integer not null, primary key (sla_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS status (status_id integer not null, status varchar(50) not null, site_id integer, primary key (status_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS ticket (ticket_id bigint not null, all_sla_passed varchar(5), assigned_to varchar(300), caller_number varchar(50), created_on datetime(3) not null, created_by varchar(10), description varchar(2000) not null, is_sla_crossed varchar(10), sla_trigger_time integer, source varchar(10), subject varchar(200) not null, group_id integer not null, severity_id integer, site_id integer not null, status_id integer not null, primary key (ticket_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS ticket_document (document_id integer not null, content longblob, name varchar(255) not null, history_id integer, ticket_id bigint not null, primary key (document_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS ticket_group (group_id integer not null, access_to_all varchar(10), group_name varchar(100) not null, site_id integer not null, primary key (group_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS ticket_history (history_id integer not null, comments varchar(1000) not null, done_by varchar(10) not null, group_changed_to varchar(100), status_changed_to varchar(20), update_time datetime(3) not null, ticket_id bigint not null, primary key (history_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS users (user_id varchar(50) not null, email_id varchar(200), first_name varchar(100), last_name varchar(100), primary key (user_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS work_schedule (schedule_id integer not null, day varchar(1) not null, site_id integer not null, time_from varchar(5) not null, time_to varchar(5) not null, primary key (schedule_id)) ENGINE=InnoDB;
CREATE INDEX IF NOT EXISTS dyna_field_history_index on dyna_field_history (history_id, field_id);
CREATE INDEX IF NOT EXISTS severity_indx on severity (group_id);
CREATE INDEX IF NOT EXISTS sla_value_indx on sla_values (severity_id);
CREATE INDEX IF NOT EXISTS ticket_index on ticket (created_on, status_id, site_id, group_id);
CREATE INDEX IF NOT EXISTS ticket_sla_index on ticket (status_id, all_sla_passed);
ALTER TABLE dyna_combobox_value ADD CONSTRAINT fk_dyna_combobox_value_field_id FOREIGN KEY IF NOT EXISTS (field_id) REFERENCES dyna_field (field_id);
ALTER TABLE dyna_field ADD CONSTRAINT fk_dyna_field_site_id FOREIGN KEY IF NOT EXISTS (site_id) REFERENCES site (site_id);
ALTER TABLE dyna_field_history ADD CONSTRAINT fk_dyna_field_history_field_id FOREIGN KEY IF NOT EXISTS (field_id) REFERENCES dyna_field (field_id);
ALTER TABLE dyna_field_history ADD CONSTRAINT fk_dyna_field_history_history_id FOREIGN KEY IF NOT EXISTS (history_id) REFERENCES ticket_history (history_id);
ALTER TABLE dyna_field_value ADD CONSTRAINT fk_dyna_field_value_ticket_id FOREIGN KEY IF NOT EXISTS (ticket_id) REFERENCES ticket (ticket_id);
ALTER TABLE dyna_field_value ADD CONSTRAINT fk_dyna_field_value_field_id FOREIGN KEY IF NOT EXISTS (field_id) REFERENCES dyna_field (field_id);
ALTER TABLE group_stake_holder ADD CONSTRAINT fk_group_stake_holder_group_id FOREIGN KEY IF NOT EXISTS (group_id) REFERENCES ticket_group (group_id);
ALTER TABLE group_user ADD CONSTRAINT fk_group_user_group_id FOREIGN KEY IF NOT EXISTS (group_id) REFERENCES ticket_group (group_id);
ALTER TABLE media_history ADD CONSTRAINT fk_media_history_ticket_id FOREIGN KEY IF NOT EXISTS (ticket_id) REFERENCES ticket (ticket_id);
ALTER TABLE severity ADD CONSTRAINT fk_severity_group_id FOREIGN KEY IF NOT EXISTS (group_id) REFERENCES ticket_group (group_id);
ALTER TABLE site_properties ADD CONSTRAINT fk_site_properties_site_id FOREIGN KEY IF NOT EXISTS (site_id) REFERENCES site (site_id);
ALTER TABLE sla_values ADD CONSTRAINT fk_sla_values_severity_id FOREIGN KEY IF NOT EXISTS (severity_id) REFERENCES severity (severity_id);
ALTER TABLE status ADD CONSTRAINT fk_status_site_id FOREIGN KEY IF NOT EXISTS (site_id) REFERENCES site (site_id);
ALTER TABLE ticket ADD CONSTRAINT fk_ticket_group_id FOREIGN KEY IF NOT EXISTS (group_id) REFERENCES ticket_group (group_id);
ALTER TABLE ticket ADD CONSTRAINT fk_ticket_severity_id FOREIGN KEY IF NOT EXISTS (severity_id) REFERENCES severity (severity_id);
ALTER TABLE ticket ADD CONSTRAINT fk_ticket_site_id FOREIGN KEY IF NOT EXISTS (site_id) REFERENCES site (site_id);
ALTER TABLE ticket ADD CONSTRAINT fk_ticket_status_id FOREIGN KEY IF NOT EXISTS (status_id) REFERENCES status (status_id);
ALTER TABLE ticket_document ADD CONSTRAINT fk_ticket_document_history_id FOREIGN KEY IF NOT EXISTS (history_id) REFERENCES ticket_history (history_id);
ALTER TABLE ticket_document ADD CONSTRAINT fk_ticket_document_ticket_id FOREIGN KEY IF NOT EXISTS (ticket_id) REFERENCES ticket (ticket_id);
ALTER TABLE ticket_group ADD CONSTRAINT fk_ticket_group_site_id FOREIGN KEY IF NOT EXISTS (site_id) REFERENCES site (site_id);
ALTER TABLE ticket_history ADD CONSTRAINT fk_ticket_history_ticket_id FOREIGN KEY IF NOT EXISTS (ticket_id) REFERENCES ticket (ticket_id);
CREATE TABLE IF NOT EXISTS hibernate_sequence (next_val BIGINT);
INSERT INTO hibernate_sequence SELECT 100 FROM DUAL WHERE NOT EXISTS (SELECT * FROM hibernate_sequence);
CREATE TABLE IF NOT EXISTS sequence_sla_value (next_val BIGINT);
INSERT INTO sequence_sla_value SELECT 1 FROM DUAL WHERE NOT EXISTS (SELECT * FROM sequence_sla_value);
CREATE TABLE IF NOT EXISTS sequence_ticket (next_val BIGINT);
INSERT INTO sequence_ticket SELECT 1000001 FROM DUAL WHERE NOT EXISTS (SELECT * FROM sequence_ticket);
CREATE TABLE IF NOT EXISTS sla_sequence (next_val BIGINT);
INSERT INTO sla_sequence SELECT 1 FROM DUAL WHERE NOT EXISTS (SELECT * FROM sla_sequence);

-- reference rows: the statuses the code names by id, and the settings shared by every site
INSERT IGNORE INTO status (status_id, status, site_id) VALUES
  (1, 'Open', NULL), (2, 'Pending', NULL), (3, 'Close', NULL), (4, 'Work In Progress', NULL);
INSERT IGNORE INTO site_properties (property_id, site_id, property, value, display_name, category) VALUES
  (1, NULL, 'use_common_configuration', 'true', 'Use common configuration', 'general'),
  (2, NULL, 'email_server', 'localhost', 'Mail server', 'email_server'),
  (3, NULL, 'email_port', '3025', 'Mail server port', 'email_server'),
  (4, NULL, 'email_authentication', 'false', 'Mail server needs a login', 'email_server'),
  (5, NULL, 'email_protocol', 'smtp', 'Mail protocol', 'email_server'),
  (6, NULL, 'email_dedicated_emailid', 'ticketing@localhost', 'Sender address', 'email_server'),
  (7, NULL, 'password', 'ticketing', 'Sender password', 'email_server'),
  (8, NULL, 'subject_on_create', 'New ticket: ', 'Subject on create', 'email_server'),
  (9, NULL, 'message_on_create', 'A new ticket has been raised.', 'Message on create', 'email_server'),
  (10, NULL, 'subject_on_edit', 'Ticket updated: ', 'Subject on edit', 'email_server'),
  (11, NULL, 'message_on_edit', 'A ticket has been updated.', 'Message on edit', 'email_server'),
  (12, NULL, 'subject_on_assign', 'Ticket assigned to you: ', 'Subject on assign', 'email_server'),
  (13, NULL, 'message_on_assign', 'A ticket has been assigned to you.', 'Message on assign', 'email_server'),
  (14, NULL, 'subject_on_sla_passed', 'SLA passed for ticket: ', 'Subject on SLA passed', 'email_server'),
  (15, NULL, 'message_on_sla_passed', 'A ticket has passed its SLA.', 'Message on SLA passed', 'email_server'),
  (16, NULL, 'sla_engine_type', 'multilevel', 'SLA engine type', 'sla'),
  (17, NULL, 'sla_engine_throttle', '10', 'SLA engine throttle', 'sla'),
  (18, NULL, 'site_label', 'site', 'Site', 'labels'),
  (19, NULL, 'group_label', 'group', 'Group', 'labels'),
  (20, NULL, 'severity_label', 'severity', 'Severity', 'labels'),
  (21, NULL, 'email_limit', 'email_limit', '300', 'labels'),
  (22, NULL, 'ticketing_url', 'ticketing_url', 'http://localhost:8080/', 'labels'),
  (23, NULL, 'impl_class', 'com.privevel.isuite.iagent.ticketing.event.SampleSMSSenderImpl', 'SMS sender', 'sms_detail');
