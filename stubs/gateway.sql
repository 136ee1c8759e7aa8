-- Seed for the database gateway stand-in: customers and their orders.
CREATE TABLE customers (id INTEGER PRIMARY KEY, name VARCHAR(30), city VARCHAR(20));
CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER, item VARCHAR(30),
                     quantity INTEGER, price REAL);
INSERT INTO customers VALUES (1, 'Ada Lovelace', 'London');
INSERT INTO customers VALUES (2, 'Blaise Pascal', 'Paris');
INSERT INTO customers VALUES (3, 'Konrad Zuse', 'Berlin');
INSERT INTO orders VALUES (10, 1, 'Punched cards', 500, 0.02);
INSERT INTO orders VALUES (11, 1, 'Brass gears', 12, 3.5);
INSERT INTO orders VALUES (12, 2, 'Calculating wheel', 2, 40.0);
INSERT INTO orders VALUES (13, 2, 'Ink', 5, 1.25);
INSERT INTO orders VALUES (14, 2, 'Paper', 100, 0.1);
INSERT INTO orders VALUES (15, 3, 'Relays', 2000, 0.75);
INSERT INTO orders VALUES (16, 3, 'Film stock', 30, 2.0);
