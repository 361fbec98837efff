CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(50));
INSERT INTO person VALUES (1, 'Ada');
INSERT INTO person VALUES (2, 'Linus');
