CREATE TABLE IF NOT EXISTS fs_employee_model (
    id BIGSERIAL PRIMARY KEY,
    name TEXT,
    email TEXT,
    password TEXT,
    hash_key TEXT,
    active BOOLEAN DEFAULT FALSE,
    deleted BOOLEAN,
    account_locked BOOLEAN DEFAULT FALSE,
    login_attempt_count INTEGER DEFAULT 0,
    last_login TIMESTAMP,
    app_login_disabled BOOLEAN DEFAULT FALSE,
    device_app_enabled BOOLEAN DEFAULT FALSE,
    device_registered BOOLEAN DEFAULT FALSE,
    device_info TEXT,
    user_team_id BIGINT,
    user_access_id BIGINT,
    gender TEXT,
    qualification TEXT,
    dob TIMESTAMP,
    designation TEXT,
    mobile_number TEXT,
    emp_code TEXT,
    test_user BOOLEAN,
    division TEXT,
    department TEXT,
    sub_department TEXT,
    location TEXT,
    band TEXT,
    grade TEXT,
    date_of_join TIMESTAMP,
    exit_date TIMESTAMP,
    emp_type TEXT,
    primary_skill TEXT,
    additional_skills TEXT,
    skills TEXT,
    domains TEXT,
    certifications TEXT,
    primary_client TEXT,
    service_category TEXT,
    service_lines TEXT,
    additional_user_team_ids TEXT,
    manager_id BIGINT,
    dept_lead_id BIGINT,
    lob_head_id BIGINT,
    history TEXT,
    created_by BIGINT,
    modified_by BIGINT,
    created_date TIMESTAMP,
    modified_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fs_accounts_activation (
    id BIGSERIAL PRIMARY KEY,
    employee_id BIGINT,
    identifier TEXT,
    activation_key TEXT,
    expired BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS fs_attendance (
    id BIGSERIAL PRIMARY KEY,
    employee_id BIGINT,
    user_team_id BIGINT,
    mark_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fs_app_config (
    id BIGSERIAL PRIMARY KEY,
    name TEXT,
    config_type TEXT,
    value TEXT,
    active BOOLEAN
);

CREATE TABLE IF NOT EXISTS fs_health_status (
    id BIGSERIAL PRIMARY KEY,
    host_name TEXT,
    service_name TEXT,
    status TEXT,
    last_seen_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fs_employee_leave_transaction (
    id BIGSERIAL PRIMARY KEY,
    employee_code TEXT,
    leave_type_code TEXT,
    leave_type_description TEXT,
    application_from_date TIMESTAMP,
    application_to_date TIMESTAMP,
    start_date_shift TEXT,
    end_date_shift TEXT,
    status TEXT,
    number_of_days DOUBLE PRECISION,
    remarks TEXT,
    reason TEXT,
    leave_transaction_id BIGINT,
    applied_date TIMESTAMP,
    sync BOOLEAN
);

CREATE TABLE IF NOT EXISTS fs_schedule (
    id BIGSERIAL PRIMARY KEY,
    name TEXT,
    subject TEXT,
    to_list TEXT,
    cc_list TEXT,
    schedule_type TEXT,
    recurring_info TEXT,
    item_id BIGINT,
    user_team_id BIGINT,
    last_run TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    next_run TIMESTAMP,
    expiry_date TIMESTAMP,
    interval_minutes INTEGER,
    deleted BOOLEAN
);

CREATE TABLE IF NOT EXISTS fs_project (
    id BIGSERIAL PRIMARY KEY,
    name TEXT,
    description TEXT,
    user_team_id BIGINT,
    created_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fs_task (
    id BIGSERIAL PRIMARY KEY,
    project_id BIGINT,
    name TEXT,
    description TEXT,
    created_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fs_task_activity (
    id BIGSERIAL PRIMARY KEY,
    task_id BIGINT,
    employee_id BIGINT,
    name TEXT,
    activity_date TIMESTAMP,
    minutes INTEGER,
    billable BOOLEAN
);

CREATE TABLE IF NOT EXISTS fs_purchase_order (
    id BIGSERIAL PRIMARY KEY,
    salesforce_id TEXT,
    po_number TEXT,
    name TEXT,
    amount DOUBLE PRECISION,
    user_team_id BIGINT,
    last_modified_date TIMESTAMP
);
