-- Schema of the obvatia database (H2 in Oracle mode), run when the database has no tables.

CREATE TABLE SETTING (
    SETTING_ID NUMBER(19) PRIMARY KEY,
    PLANT_ID NUMBER(19),
    CODE VARCHAR2(50) NOT NULL,
    VALUE VARCHAR2(255)
);

-- the modules the licence holds; a module given for every plant has no PLANT_CODE
CREATE TABLE MODULE (
    MODULE_ID NUMBER(19) PRIMARY KEY,
    PLANT_CODE VARCHAR2(20),
    CODE VARCHAR2(50) NOT NULL
);
