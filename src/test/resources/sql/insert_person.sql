INSERT INTO person VALUES (#ID#, '#NAME#');
