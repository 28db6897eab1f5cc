-- The bundled database (assets/dranolio.sqlite): ORMLite's tables at version 6 with the workout catalog.
PRAGMA user_version = 6;
CREATE TABLE `android_metadata` (`locale` TEXT);
INSERT INTO `android_metadata` VALUES ('en_US');
CREATE TABLE `videourl` (`uri` VARCHAR UNIQUE, `downloaded` BOOLEAN, `base` VARCHAR, `m4v` VARCHAR, `webm` VARCHAR, PRIMARY KEY (`uri`));
CREATE TABLE `workout` (`uri` VARCHAR UNIQUE, `title` VARCHAR, `category` VARCHAR, `points` VARCHAR, `points_for_star` VARCHAR, `points_for_personal_best` VARCHAR, `part_of_body` VARCHAR, `needed_equipment` VARCHAR, `free` BOOLEAN, `videoDownloaded` BOOLEAN, `rounds` BLOB, `exercises` BLOB, PRIMARY KEY (`uri`));
CREATE TABLE `training` (`local_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER, `user_id` INTEGER, `workout_uri` VARCHAR, `workout_category` VARCHAR, `start_date` VARCHAR, `updated_at` VARCHAR, `seconds` INTEGER, `repetitions` INTEGER, `star` BOOLEAN, `personal_best` BOOLEAN, `should_delete` BOOLEAN, `points` INTEGER, `points_for_personal_best` INTEGER, `points_for_star` INTEGER);
CREATE TABLE `round` (`exercise_uri` VARCHAR, `table_order` VARCHAR, `repetitions` VARCHAR, PRIMARY KEY (`exercise_uri`));
CREATE TABLE `exercise` (`uri` VARCHAR, `title` VARCHAR, `thumbnail_url` VARCHAR, `video_url` BLOB, PRIMARY KEY (`uri`));
CREATE TABLE `user` (`id` INTEGER, `first_name` VARCHAR, `last_name` VARCHAR, `city` VARCHAR, `gender` VARCHAR, `email` VARCHAR, `email_hash` VARCHAR, `facebook_id` VARCHAR, `facebook_id_hash` VARCHAR, `level` INTEGER, `points` INTEGER, `points_for_next_level` INTEGER, `points_in_current_level` INTEGER, `profile_pictures` BLOB, PRIMARY KEY (`id`));
INSERT INTO `workout` (`uri`, `title`, `category`, `points`, `points_for_star`, `points_for_personal_best`, `free`, `videoDownloaded`) VALUES
('aphrodite', 'Aphrodite', '1', '10', '5', '5', 1, 0),
('apollon', 'Apollon', '1', '15', '5', '5', 0, 0),
('ares', 'Ares', '1', '20', '5', '10', 0, 0),
('artemis', 'Artemis', '1', '10', '5', '5', 0, 0),
('atlas', 'Atlas', '1', '15', '5', '5', 0, 0),
('dione', 'Dione', '2', '10', '5', '5', 1, 0),
('gaia', 'Gaia', '2', '25', '10', '10', 0, 0),
('hades', 'Hades', '2', '15', '5', '5', 0, 0),
('helios', 'Helios', '2', '10', '5', '5', 0, 0),
('hera', 'Hera', '2', '20', '5', '10', 0, 0),
('hyperio', 'Hyperion', '3', '20', '5', '10', 1, 0),
('iris', 'Iris', '3', '20', '5', '10', 0, 0),
('kentauros', 'Kentauros', '3', '20', '5', '10', 0, 0),
('kronos', 'Kronos', '3', '10', '5', '5', 0, 0),
('metis', 'Metis', '3', '15', '5', '5', 0, 0),
('poseidon', 'Poseidon', '3', '15', '5', '5', 0, 0),
('uranos', 'Uranos', '3', '10', '5', '5', 0, 0),
('venus', 'Venus', '3', '15', '5', '5', 1, 0),
('zeus', 'Zeus', '3', '15', '5', '5', 0, 0),
('pushup', 'Push-up', '4', '10', '5', '5', 1, 0),
('squat', 'Squat', '4', '10', '5', '5', 1, 0),
('burpee', 'Burpee', '4', '15', '5', '5', 0, 0),
('situp', 'Sit-up', '4', '10', '5', '5', 0, 0);
